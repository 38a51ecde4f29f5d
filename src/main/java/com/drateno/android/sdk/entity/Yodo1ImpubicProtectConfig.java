/*
 * Parses a per-user protection rule in JSON into three templates, for playtime, play hours and
 * payment limits, based on the given age and day type. create drives the work: it reads the
 * check_played, check_hours and check_payment sections and passes each one to its own builder.
 * Each builder scans its section's rule array for the first entry whose age range contains the
 * age, and copies that entry's values into its template. existLimit ends up true when at least one
 * builder found a matching entry, and the templates are then read through the getters or as JSON.
 */
package com.drateno.android.sdk.entity;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1ImpubicProtectConfig {
	
	/**
	 * Stays -1 until create stores a value; every builder compares it against the rule's age
	 * bounds, and create sets it before any builder runs.
	 */
	private int   age = -1;
	private boolean isHoliday = false;
	
	/**
	 * Set true only when some section had state 1 and also a rule entry that matches the age.
	 */
	private boolean existLimit = false;

	private YipPlaytime yPlayed = new YipPlaytime();
	
	private YipPlayhours yHours = new YipPlayhours();
	
	private YipPayment yPayment = new YipPayment();
	

	public boolean isExistLimit() {
		return existLimit;
	}

	public YipPlaytime getPlaytimeTemplate() {
		return yPlayed;
	}
	
	public YipPlayhours getPlayhoursTemplate() {
		return yHours;
	}
	
	public YipPayment getPaymentTemplate() {
		return yPayment;
	}

	public Yodo1ImpubicProtectConfig create(int age, boolean isHoliday, String individualRule){
		
		// Returns early only when the rule is empty and the age is also negative. An empty rule
		// with a known age goes on to the parse, which throws; the exception is caught, and
		// existLimit and the templates keep their earlier values.
		if(TextUtils.isEmpty(individualRule) && age < 0){
			existLimit = false;
			return this;
		}
		
		this.age = age;
		this.isHoliday = isHoliday;
		
		try {
			JSONObject ageRule = new JSONObject(individualRule);
			String strPlayed = ageRule.optString("check_played");
			String strHours = ageRule.optString("check_hours");
			String strPayment = ageRule.optString("check_payment");
			
			// All three builders run, with none skipped by short-circuiting, because each one also
			// resets or fills its own template.
			boolean isYpP = createPlaytimeTemplate(strPlayed);
			boolean isYpH = createPlayhoursTemplate(strHours);
			boolean isYpM = createPaymentTemplate(strPayment);
			if(isYpP || isYpH || isYpM){
				existLimit = true;
			}else{
				existLimit = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
	
	
	//appConfig用户个体规则参数
	private boolean createPlaytimeTemplate(String strIRule){
		// An absent section closes the template and reports no match.
		if(TextUtils.isEmpty(strIRule)){
			yPlayed.open = false;
			return false;
		}
		boolean isRight = false;
		try {
			JSONObject jsonIRuleObj = new JSONObject(strIRule);
			int iRuleState = jsonIRuleObj.optInt("state");

			// Only state 1 opens the template; a missing state reads as 0 and closes it.
			if(iRuleState == 1){
				yPlayed.open = true;
				String iRule = jsonIRuleObj.optString("rule");//当前用户所有年龄个体规则
				JSONArray jArr = new JSONArray(iRule);
				if(jArr.length() > 0){
					for (int j = 0; j < jArr.length(); j++) {
						/*当前用户满足的年龄的个体id规则*/
						if(jArr.get(j) == null || TextUtils.isEmpty(jArr.get(j).toString())) continue;
						JSONObject jObjIRule = new JSONObject(jArr.get(j).toString());

						int minAge = jObjIRule.optInt("age_min");
						int maxAge = jObjIRule.optInt("age_max");
						// Bounds are inclusive, and missing bounds read as 0. With age 12, an
						// entry with age_min 8 and age_max 15 matches, while an entry without
						// bounds matches only age 0. The first match wins because of the break
						// below.
						if((age < minAge || age > maxAge)) continue;
						isRight = true;
						jObjIRule.optInt("error_code");//暂定

						int iPlaytimeHoliday = jObjIRule.optInt("day_offwork");
						int iPlaytimeWorkDay = jObjIRule.optInt("day_work");

						yPlayed.ageMin = minAge;
						yPlayed.ageMax = maxAge;
						// isHoliday picks the value: an entry with day_offwork 180 and day_work 60
						// gives 180 on a holiday and 60 otherwise.
						if(isHoliday){
							yPlayed.playtime = iPlaytimeHoliday;
						}else{
							yPlayed.playtime = iPlaytimeWorkDay;
						}
						break;
					}
				}

			}else{
				yPlayed.open = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True only when an entry matched; open can still be true while this is false, when state
		// is 1 but no entry covers the age.
		return isRight;
	}
	
	//appConfig用户个体规则参数
	private boolean createPlayhoursTemplate(String strIRule){
		if(TextUtils.isEmpty(strIRule)){
			yHours.open = false;
			return false;
		}
		boolean isRight = false;
		try {
			JSONObject jsonIRuleObj = new JSONObject(strIRule);
			int iRuleState = jsonIRuleObj.optInt("state");

			if(iRuleState == 1){
				yHours.open = true;
				String iRule = jsonIRuleObj.optString("rule");//当前用户所有年龄个体规则
				JSONArray jArr = new JSONArray(iRule);
				if(jArr.length() > 0){
					for (int j = 0; j < jArr.length(); j++) {
						/*当前用户满足的年龄的个体id规则*/
						if(jArr.get(j) == null || TextUtils.isEmpty(jArr.get(j).toString())) continue;
						JSONObject jObjIRule = new JSONObject(jArr.get(j).toString());

						int minAge = jObjIRule.optInt("age_min");
						int maxAge = jObjIRule.optInt("age_max");
						if((age < minAge || age > maxAge)) continue;
						isRight = true;
						jObjIRule.optInt("error_code");//暂定

						String iTimeStart = jObjIRule.optString("time_start");
						String iTimeEnd = jObjIRule.optString("time_end");

						yHours.ageMin = minAge;
						yHours.ageMax = maxAge;
						// Times are copied as strings, with no parsing; a missing key gives the
						// empty string.
						yHours.timeStart = iTimeStart;
						yHours.timeEnd = iTimeEnd;
						break;
					}
				}

			}else{
				yHours.open = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRight;
	}
	
	//appConfig用户个体规则参数
	private boolean createPaymentTemplate(String strIRule){
		if(TextUtils.isEmpty(strIRule)){
			yPayment.open = false;
			return false;
		}
		boolean isRight = false;
		try {
			JSONObject jsonIRuleObj = new JSONObject(strIRule);
			int iRuleState = jsonIRuleObj.optInt("state");

			if(iRuleState == 1){
				yPayment.open = true;
				String iRule = jsonIRuleObj.optString("rule");//当前用户所有年龄个体规则
				JSONArray jArr = new JSONArray(iRule);
				if(jArr.length() > 0){
					for (int j = 0; j < jArr.length(); j++) {
						/*当前用户满足的年龄的个体id规则*/
						if(jArr.get(j) == null || TextUtils.isEmpty(jArr.get(j).toString())) continue;
						JSONObject jObjIRule = new JSONObject(jArr.get(j).toString());

						int minAge = jObjIRule.optInt("age_min");
						int maxAge = jObjIRule.optInt("age_max");
						if((age < minAge || age > maxAge)) continue;
						isRight = true;
						String iTimeStart = jObjIRule.optString("time_start");
						String iTimeEnd = jObjIRule.optString("time_end");
						int amountMaxPer = jObjIRule.optInt("payment_amount_per");
						int amountMaxTotal = jObjIRule.optInt("payment_amount_total");
						int paymentIntervalTotal = jObjIRule.optInt("payment_interval_total");
						String paymentintervalTotalunit = jObjIRule.optString("payment_interval_unit_total");
						String currency = jObjIRule.optString("currency");	

						yPayment.ageMin = minAge;
						yPayment.ageMax = maxAge;
						// Amounts are divided by 100, so payment_amount_per 648 gives 6.48. Zero,
						// negative or missing amounts become 0 rather than the -1 default.
						if(amountMaxPer > 0){
							yPayment.amountMaxPer = amountMaxPer / 100.0;
						}else {
							yPayment.amountMaxPer = 0;
						}
						if(amountMaxTotal > 0){
							yPayment.amountMaxTotal = amountMaxTotal / 100.0;	
						}else {
							yPayment.amountMaxTotal = 0;	
						}
						// The interval and its unit are stored as read, giving 0 and the empty
						// string when missing.
						yPayment.totalInterval = paymentIntervalTotal;
						yPayment.totalIntervalUnit = paymentintervalTotalunit;
						yPayment.currency = currency;
						break;
					}
				}

			}else{
				yPayment.open = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRight;
	}
	
	
	/**
	 * Playtime limit for the matched age range; a value of -1 means no matching entry has filled
	 * that field.
	 */
	public class YipPlaytime{
		private boolean	open = false;
		private int ageMin = -1;
		private int ageMax = -1;
		private int playtime = -1;
		
		public boolean isOpen(){
			return open;
		}
		
		public int getAgeMin(){
			return ageMin;
		}
		
		public int getAgeMax(){
			return ageMax;
		}
		
		public int getPlaytime(){
			return playtime;
		}
		
		/**
		 * Serialises the age bounds under min_age and max_age, which differ from the rule's
		 * age_min and age_max keys.
		 */
		public JSONObject getJson(){
			JSONObject json = new JSONObject();
			try {
				json.put("open", open);
				json.put("min_age", ageMin);
				json.put("max_age", ageMax);
				json.put("playtime", playtime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
	}

	
	/**
	 * Allowed play window for the matched age range, kept as the raw start and end strings from
	 * the rule.
	 */
	public class YipPlayhours{
		private boolean	open = false;
		private int ageMin = -1;
		private int ageMax = -1;
		private String timeStart = "";
		private String timeEnd = "";
		
		public boolean isOpen(){
			return open;
		}
		
		public int getAgeMin(){
			return ageMin;
		}
		
		public int getAgeMax(){
			return ageMax;
		}
		
		public String getTimeStart(){
			return timeStart;
		}
		
		public String getTimeEnd(){
			return timeEnd;
		}
		
		public JSONObject getJson(){
			JSONObject json = new JSONObject();
			try {
				json.put("open", open);
				json.put("min_age", ageMin);
				json.put("max_age", ageMax);
				json.put("start_time", timeStart);
				json.put("end_time", timeEnd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
	}
	
	/**
	 * Payment limits for the matched age range. Amounts hold the values after the division by 100,
	 * and -1 means no matching entry has set that field.
	 */
	public class YipPayment{
		private boolean	open = false;
		private int ageMin = -1;
		private int ageMax = -1;
		private double amountMaxPer = -1;
		private double amountMaxTotal = -1;
		private String currency = "";
		private int totalInterval = -1;
		private String totalIntervalUnit = "";
		
		public boolean isOpen(){
			return open;
		}
		
		public int getAgeMin(){
			return ageMin;
		}
		
		public int getAgeMax(){
			return ageMax;
		}
		
		public double getAmountMaxPer(){
			return amountMaxPer;
		}
		
		public double getAmountMaxTotal(){
			return amountMaxTotal;
		}
		
		public String getCurrency(){
			return currency;
		}
		
		public int getTotalInterval(){
			return totalInterval;
		}
		
		public String getTotalIntervalUnit(){
			return totalIntervalUnit;
		}
		
		public JSONObject getJson(){
			JSONObject json = new JSONObject();
			try {
				json.put("open", open);
				json.put("min_age", ageMin);
				json.put("max_age", ageMax);
				json.put("amountMaxPer", amountMaxPer);
				json.put("amountMaxTotal", amountMaxTotal);
				json.put("currency", currency);
				json.put("totalInterval", totalInterval);
				json.put("totalIntervalUnit", totalIntervalUnit);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
	}
}
