/*
 * Buffers purchase receipts in a local SQL store and later reports them to the server, deleting
 * the reported rows once the server accepts them. create builds the single static instance and
 * fills its config; switchStatus, derived from certificationStatus, gates every storage step.
 * saveReceipt writes a row keyed by account, appkey and publishCode. reportCahceProductReceipts
 * reads the unreported rows for that key, sends them with the region code, and calls
 * removeReceipts only on a successful reply. The methods read config through the static instance,
 * so create must run before saving or reporting.
 */
package com.drateno.anti.manager;

import android.text.TextUtils;

import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.db.sql.ProductReceiptSQLFunction;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.net.Yodo1AntiAddictionNets;
import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductReceiptKeeper {

    /**
     * Holds the most recently created keeper; the other methods read config through this field
     * rather than through this, so a later create replaces the config for every caller.
     */
    private static ProductReceiptKeeper instance = null;

    private static final String TAG = "[Yodo1AntiAddiction] [ProductReceiptKeeper]";

    private ProductReceiptConfig mConfigs = new ProductReceiptConfig();

    /**
     * Set by create and cleared by destory; isAlive reports it, and saving and reporting do not
     * consult it.
     */
    private boolean isAlive = false;

    private ProductReceiptKeeper() {
    }

    /**
     * Each call builds a fresh keeper and replaces the previous one.
     */
    protected static ProductReceiptKeeper create(String accountId, String appkey, String regionCode, String publishCode, int certificationStatus) {
        instance = new ProductReceiptKeeper();
        instance.mConfigs = new ProductReceiptConfig();
        instance.mConfigs.accountId = accountId;
        instance.mConfigs.appkey = appkey;
        instance.mConfigs.regionCode = regionCode;
        instance.mConfigs.publishCode = publishCode;
        instance.mConfigs.certificationStatus = certificationStatus;
        // Example: certificationStatus 1 gives switchStatus false, so receipts are neither saved,
        // queried nor removed; 0 or any other value turns caching on.
        instance.mConfigs.switchStatus = (instance.mConfigs.certificationStatus != 1);
        instance.isAlive = true;
        return instance;
    }

    /**
     * Only clears the flag; the instance and its config stay in place.
     */
    public synchronized void destory() {
        if (instance != null) {
            instance.isAlive = false;
        }
    }

    public synchronized boolean isAlive() {
        if (instance != null)
            return instance.isAlive;
        else
            return false;
    }

    private List<Yodo1ProductReceipt> getReceipts() {
        List<Yodo1ProductReceipt> receipts = new ArrayList<Yodo1ProductReceipt>();
        // With caching off, the empty list is returned, so reporting sends nothing.
        if (instance.mConfigs.switchStatus) {
            receipts = ProductReceiptSQLFunction.queryNoReportProduct(instance.mConfigs.accountId, instance.mConfigs.appkey, instance.mConfigs.publishCode);
        } else {
            YLog.d(TAG + "don't need getReceipts, hasLimit = " + instance.mConfigs.switchStatus);
        }

        return receipts;
    }

    private boolean removeReceipts(List<Yodo1ProductReceipt> receipts) {
        boolean isSuccess = false;
        if (instance.mConfigs.switchStatus) {
            if (receipts != null && receipts.size() > 0) {
                List<String> _idList = new ArrayList<String>();
                for (Yodo1ProductReceipt receipt : receipts) {
                    // Rows are deleted by _id, so receipts without one are skipped; three receipts
                    // with one empty _id delete two rows.
                    if (!TextUtils.isEmpty(receipt.get_id())) {
                        _idList.add(receipt.get_id());
                    }
                }
                isSuccess = ProductReceiptSQLFunction.removeProductReceipt(_idList);
                if (isSuccess) {
                    for (String _id : _idList) {
                        YLog.d(TAG + ", removeReceipts, clear Local data, _id = " + _id);
                    }
                }
            } else {
                // A null or empty list counts as success because there is nothing to delete.
                isSuccess = true;
            }
        } else {
            isSuccess = true;
            YLog.d(TAG + "don't need removeReceipt, hasLimit = " + instance.mConfigs.switchStatus);
        }

        return isSuccess;
    }


    /**
     * 本地化存储商品支付,在网络断开连接时使用
     * 商品支付信息本地缓存
     */
    public void saveReceipt(Yodo1ProductReceipt receipt) {
        // With caching off, the receipt is dropped and only logged; a null receipt is rejected
        // before the database is touched.
        if (instance.mConfigs.switchStatus) {
            if (receipt == null) {
                YLog.e(TAG + "saveCache error, receipt is null!");
                return;
            }
            YLog.d(TAG + "connect nets miss, saveReceipt, receipt.order = " + receipt.getOrderId());
            // Stored under the same account, appkey and publishCode triple that getReceipts
            // queries by.
            ProductReceiptSQLFunction.createProductReceipt(instance.mConfigs.accountId
                    , instance.mConfigs.appkey
                    , instance.mConfigs.publishCode
                    , receipt);
        }else {
            YLog.d(TAG + "don't need saveReceipt, hasLimit = " + instance.mConfigs.switchStatus);
        }
    }

    public void reportCahceProductReceipts() {
        // Kept final so the callback deletes exactly the receipts that were sent, not rows saved
        // in the meantime.
        final List<Yodo1ProductReceipt> receipts = getReceipts();
        if (receipts != null && receipts.size() > 0) {
            YLog.d(TAG + ", reportProductReceipts, found need report recepits, ready report to server, list size = " + receipts.size());
            Yodo1AntiAddictionNets.getInstance().reportProductReceipt(receipts, instance.mConfigs.regionCode, new AntiNetCallback() {
                @Override
                public void onResult(int code, String response) {
                    boolean _success = false;
                    // Rows are removed only on HTTP 200 with a JSON body whose boolean success is
                    // true; any other code or a parse failure leaves them for the next report.
                    if (code == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            _success = jsonObject.optBoolean("success");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (_success) {
                        removeReceipts(receipts);
                    }
                    YLog.d(TAG + "reportProductReceipt , _success = " + _success + ", response = " + response);
                }
            });
        }
    }


    /**
     * Per-keeper settings; regionCode is used only by the report request.
     */
    private static class ProductReceiptConfig {

        String accountId;

        String appkey;

        String regionCode;

        String publishCode;

        int certificationStatus;

        boolean switchStatus;

    }

}
