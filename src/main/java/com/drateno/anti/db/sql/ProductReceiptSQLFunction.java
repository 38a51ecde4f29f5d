/*
 * Stores purchase receipts per player in AntiUserProductReceipt, keyed by the
 * accountId_appkey_publishCode playerId together with the receipt's orderId. Receipts are inserted
 * with isReported set to "false". They are read back as Yodo1ProductReceipt objects that carry the
 * row's _id, and the list overload of removeProductReceipt deletes rows by those ids. Both
 * creation and per-order removal call isExist first, so a duplicate orderId is refused and
 * removing an absent order returns false without running a delete.
 */
package com.drateno.anti.db.sql;

import android.text.TextUtils;

import com.drateno.anti.db.AntiDatabaseManager;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.utils.StringUtils;
import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductReceiptSQLFunction {
    public static final String TAG="[Yodo1AntiAddiction] [ProductReceiptSQLFunction]";

    /**
     * Returns null only when no playerId can be built; otherwise it returns a list, which is empty
     * when the player has no rows. The query filters on playerId alone and does not consult the
     * isReported column.
     */
    public static List<Yodo1ProductReceipt> queryNoReportProduct(String accountId, String appkey, String publishCode){
        List<Yodo1ProductReceipt> data_products = new ArrayList<>();
        String playerId = getPlayerId(accountId, appkey, publishCode);
        if(TextUtils.isEmpty(playerId)){
            YLog.e(TAG+"queryNoReportProduct error! playerId is null");
            return null;
        }
        String sql = "select * from AntiUserProductReceipt where playerId=?";
        String[] args = {playerId};
        List list = AntiDatabaseManager.getInstance().querySQLite(sql,args);
        if(list.size()>0){
            for (HashMap<String, Object> map : (List<HashMap<String, Object>>)list) {
                String _id = (String) map.get("_id");
                String itemCode = (String) map.get("itemCode");
                String itemType = (String) map.get("itemType");
                String currency = (String) map.get("currency");
                String orderId = (String) map.get("orderId");
                String price = (String) map.get("priceCent");
                String spendDate = (String) map.get("spendDate");
                if(!StringUtils.isNumeric(price)){
                    YLog.e(TAG + ", queryNoReportProduct, price not is number. playerId = " + playerId + ", itemCode = " + itemCode + ", price = " + price);
                }
                // A null price is read as 0. Any other value goes to Integer.parseInt whether or
                // not the numeric check above passed.
                int priceCent = Integer.parseInt(price==null?"0":price);
                Yodo1ProductReceipt productReceipt = new Yodo1ProductReceipt(orderId, itemCode, itemType, priceCent, currency);
                // The row's _id is kept on the receipt so that the receipt can later be passed to
                // the id-based removeProductReceipt.
                productReceipt.set_id(_id);
                productReceipt.setSpendDate(spendDate);
                data_products.add(productReceipt);
            }
        }else{
            YLog.d(TAG+"query localDB, productReceipts not-exist, playerId = " + playerId);
        }

        return data_products;
    }

    /**
     * True when at least one row matches both playerId and orderId. It is false when no row
     * matches and also when no playerId can be built.
     */
    public static boolean isExist(String accountId, String appkey, String publishCode, String orderId){
        String productReceipt = "select * from AntiUserProductReceipt where playerId=? and orderId=?";
        String playerId = getPlayerId(accountId, appkey, publishCode);
        if(TextUtils.isEmpty(playerId)){
            YLog.e(TAG+"query isExist error! playerId is null");
            return false;
        }

        String[] args_1 = {playerId,orderId};
        List<Map<String,Object>> list_product = AntiDatabaseManager.getInstance().querySQLite(productReceipt,args_1);
        return list_product.size()>0;
    }

    /**
     * Returns false, and writes nothing, when the playerId cannot be built or the orderId is
     * already stored for this player.
     */
    public static boolean createProductReceipt(String accountId, String appkey, String publishCode, Yodo1ProductReceipt productReceipt){
        String playerId = getPlayerId(accountId, appkey, publishCode);
        if(TextUtils.isEmpty(playerId)){
            YLog.e(TAG+"createProductReceipt error! playerId is null");
            return false;
        }

        if(isExist(accountId,appkey,publishCode,productReceipt.getOrderId())){
            YLog.w(TAG+"createProductReceipt error! productReceipt is exist, playerId = " + playerId
                    + ", orderId = " + productReceipt.getOrderId());
            return false;
        }

        String sql_product = "insert into AntiUserProductReceipt(playerId,orderId,itemCode,itemType,priceCent,currency,spendDate,isReported) values (?,?,?,?,?,?,?,?)";
        // The values follow the column list. Item type and price in cents are stored as strings,
        // and isReported starts as the text "false". productReceipt.getItemType() must be
        // non-null.
        Object[] args_product = new Object[]{playerId,productReceipt.getOrderId(),productReceipt.getItemCode(),productReceipt.getItemType().value()+"",productReceipt.getCent()+"",productReceipt.getCurrency(),productReceipt.getSpendDate(),"false"};
        return AntiDatabaseManager.getInstance().updateSQLite(sql_product, args_product);
    }

    /**
     * Removes a receipt by player and orderId, and returns false when no matching row exists.
     */
    public static boolean removeProductReceipt(String accountId, String appkey, String publishCode, String orderId){
        String playerId = getPlayerId(accountId, appkey, publishCode);
        if(TextUtils.isEmpty(playerId)){
            YLog.e(TAG+"createProductReceipt error! playerId is null");
            return false;
        }

        if(!isExist(accountId,appkey,publishCode,orderId)){
            YLog.w(TAG+"removeProductReceipt error! productReceipt is not-exist, playerId = "+playerId+", orderId = "+orderId);
            return false;
        }

        String sql_product = "delete from AntiUserProductReceipt where playerId=? and orderId=?";
        Object[] args_product = new Object[]{playerId,orderId};
        return AntiDatabaseManager.getInstance().updateSQLite(sql_product, args_product);
    }

    /**
     * Deletes by row _id without any player scoping. An empty list returns false without touching
     * the database. A single id is bound directly. With several ids, empty entries are skipped
     * while building the IN list; for example, ["4","","9"] produces "(?,?)" bound to 4 and 9.
     */
    public static boolean removeProductReceipt(List<String> ids){
        String sql = "";
        boolean result = false;
        if(ids.size()>1){
            List<Object> args = new ArrayList<>();
            sql+="(";
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                if(TextUtils.isEmpty(id)){
                    continue;
                }
                // ids are bound as parameters, not concatenated into the statement
                sql+=args.isEmpty()?"?":",?";
                args.add(id);
            }
            sql+=")";
            sql = "delete from AntiUserProductReceipt where _id in "+sql;
            result = AntiDatabaseManager.getInstance().updateSQLite(sql, args.toArray());
        }else if(ids.size()==1){
            sql="delete from AntiUserProductReceipt where _id=?";
            result = AntiDatabaseManager.getInstance().updateSQLite(sql, new Object[]{ids.get(0)});
        }

        return result;
    }

    /**
     * Same rule as the play-time helper: returns "" only when all three parts are empty, and
     * otherwise joins them with underscores, where null parts become "null".
     */
    private static String getPlayerId(String accountId,String appkey,String publish){
        if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(appkey) && TextUtils.isEmpty(publish)) {
            YLog.e(TAG+"getPlayerId failed, params error : accountId = " + accountId + ", appkey = " + appkey + ", publishCode = " + publish);
            return "";
        }
        String playerId = accountId + "_" + appkey + "_" + publish;
        return playerId;
    }
}
