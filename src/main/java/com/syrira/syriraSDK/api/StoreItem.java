package com.syrira.syriraSDK.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item to purchase.
 */
public final class StoreItem
{
	private String sku;
	private String currency;
	private double initialPrice;
	private double price;
	private String promo;

	/**
	 * Builds an item to purchase from its SKU, currency and price.
	 * For discounted prices <strong>initialPrice</strong> and <strong>promo</strong> can be supplied.
	 */
	public static class Builder
	{
		private String sku;
		private String currency;
		private double price;
		private double initialPrice;
		private String promo;
	
		/**
		 * @param sku Product identifier.
		 * @return Builder.
		 */
		public Builder withSku(String sku)
		{
			this.sku = sku;
			return this;
		}
	
		/**
		 * @param price Final price (see <strong>initialPrice</strong> for the price without discount).
		 * @return Builder.
		 */
		public Builder withPrice(double price)
		{
			this.price = price;
			return this;
		}
	
		/**
		 * @param initialPrice Price without discount; only sent when greater than zero.
		 * @return Builder.
		 */
		public Builder withInitialPrice(double initialPrice)
		{
			this.initialPrice = initialPrice;
			return this;
		}
	
		/**
		 * @param currency Currency code.
		 * @return Builder.
		 */
		public Builder withCurrency(String currency)
		{
			this.currency = currency;
			return this;
		}
	
		/**
		 * @param promo Promotion text on discount.
		 * @return Builder.
		 */
		public Builder withPromo(String promo)
		{
			this.promo = promo;
			return this;
		}
		
		/**
		 * @return Built object.
		 */
		public StoreItem build()
		{
			// No field is checked here; unset strings stay null and unset prices stay zero.
			return new StoreItem(this);
		}
	}
	
	/**
	 * Values are copied from the builder once, so changing the builder afterwards does not affect
	 * this item.
	 */
	private StoreItem(Builder builder)
	{
		sku = builder.sku;
		currency = builder.currency;
		initialPrice = builder.initialPrice;
		price = builder.price;
		promo = builder.promo;
	}
	
	/**
	 * Builds the JSON representation of this item.
	 * @return JSON object.
	 */
	public final JSONObject toJson()
	{
		final JSONObject item = new JSONObject();
		try
		{
			item.put("sku", sku);
			item.put("currency", currency);
			// initialPrice is written only when positive, so zero or a negative value leaves the
			// key out entirely; price is always written, even when it is zero.
			if(initialPrice > 0)
				item.put("initialPrice", initialPrice);
			item.put("price", price);
			// The JSON key is promoText, not promo. A null promo is passed straight to put, and
			// how the key is then handled is up to JSONObject.
			item.put("promoText", promo);
		} catch(final JSONException e)
		{
			e.printStackTrace();
		}
		return item;
	}
}
