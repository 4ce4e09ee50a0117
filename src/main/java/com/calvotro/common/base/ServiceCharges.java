package com.calvotro.common.base;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.merchant.TaskQueueHelper;
import com.calvotro.core.api.servicecharge.ServiceCharge;
import com.calvotro.core.api.servicecharge.requests.CreateServiceChargeRequest;
import com.calvotro.core.api.servicecharge.requests.UpdateServiceChargeRequest;
import com.calvotro.core.internal.calc.Decimal;
import com.calvotro.provider.MerchantsContract;
import com.calvotro.sdk.Ids;
import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.util.CloverAccount;

/**
 * Manages the local cache of service charges in the content provider and does the web calls for
 * local api updates.
 */
public class ServiceCharges {
	private static final Decimal HUNDRED = new Decimal("100");

    public static boolean isServiceChargeEnabled(final Context context, final Merchant merchant) {
    	boolean enabledvalue = false;
        // Reads whatever row comes first for the merchant, not only an enabled one, and returns
        // false when there is no row.
        ServiceCharge serviceCharge = getServiceCharge(context, merchant);
        if(serviceCharge!=null){
        	enabledvalue = serviceCharge.enabled;
        }
        return enabledvalue;
    }
    
    public static ServiceCharge getEnabledServiceCharge(final Context context, final Merchant merchant) {
    	ServiceCharge serviceCharge = null;
    	Uri scUri = MerchantsContract.ServiceCharge.contentUriWithToken(merchant.getToken());
    	// Filters on enabled = 1 and returns the first match, or null when nothing matches or the
    	// query returns no cursor.
    	Cursor cur =  context.getContentResolver().query(scUri, null, "enabled=?", new String[] { "1" }, null);
    	if(cur != null && cur.getCount()>0) {
    		cur.moveToFirst();
    		serviceCharge = fromCursor(cur);
    	}
    	// The row is copied into a ServiceCharge before the cursor is closed, so the result stays
    	// usable; the cursor is closed on both the found and the empty path.
    	if(cur != null) {
    		cur.close();
    	}
    	return serviceCharge;
    }

    public static Double toDouble(final com.calvotro.sdk.v3.base.ServiceCharge serviceCharge) {
        // Prefers percentageDecimal; percentage is scaled by 10000 to the same scale only when
        // percentageDecimal is missing. For example, percentageDecimal 12500 gives 1.25, and
        // percentage 5 becomes 50000 and then 5.0.
        if(serviceCharge != null && (serviceCharge.getPercentage() != null || serviceCharge.getPercentageDecimal() != null)) {
            Long percentageDecimal = serviceCharge.getPercentageDecimal();
            if(percentageDecimal == null) {
                percentageDecimal = serviceCharge.getPercentage() * 1000 * 10;
            }
            return percentageDecimal.doubleValue() / 10000;
        }
        // Reached when the charge is null or has neither field; callers then get null.
        ALog.w(ServiceCharges.class.getName(), "Service charge toDouble() is returning null");
        return null;
    }

    public static ServiceCharge getServiceCharge(final Context context, final Merchant merchant) {
        return getServiceCharge(context, merchant.getToken());
    }
    
    private static ServiceCharge getServiceCharge(Context context, Uri uri){
    	ServiceCharge serviceCharge = null;
    	Cursor cur =  context.getContentResolver().query(uri, null, null, null, null);
    	if(cur != null && cur.getCount()>0) {
    		cur.moveToFirst();
    		serviceCharge = fromCursor(cur);
    	}
    	if(cur != null) {
    		cur.close();
    	}
    	return serviceCharge;
    }
    
    public static ServiceCharge getServiceCharge(Context context, Account account){
    	return getServiceCharge(context, MerchantsContract.ServiceCharge.contentUriWithAccount(account));
    }
    
    public static ServiceCharge getServiceCharge(Context context, String merchantToken){
    	return getServiceCharge(context, MerchantsContract.ServiceCharge.contentUriWithToken(merchantToken));
    }
    
    public static void updateServiceCharge(final Context context, final Merchant merchant, ServiceCharge serviceCharge) {
    	updateServiceCharge(context, serviceCharge, merchant.getToken(), merchant.getId());
    }
    
    public static void updateServiceCharge(Context context, ServiceCharge serviceCharge, String merchantToken, String merchantId) {
    	// The token path queues the request under the account looked up from the context, while
    	// the account overload below uses its given account for both the URI and the queue.
    	updateServiceCharge(context, serviceCharge, merchantId, MerchantsContract.ServiceCharge.contentUriWithToken(merchantToken), CloverAccount.getAccount(context));
    }
    
    public static void updateServiceCharge(Context context, ServiceCharge serviceCharge, Account account, String merchantId) {
    	updateServiceCharge(context, serviceCharge, merchantId, MerchantsContract.ServiceCharge.contentUriWithAccount(account), account);
    }
    
    private static void updateServiceCharge(Context context, ServiceCharge serviceCharge, String merchantId, Uri uri, Account account){
    	ContentValues cv = toContentValues(serviceCharge);
    	// Updates only the row whose id matches, then queues a POST built from the whole charge to
    	// the endpoint for that id; the ServiceCharge must already carry an id.
    	context.getContentResolver().update(uri, cv, "id=?", new String[] { serviceCharge.id });
		TaskQueueHelper.queue(context, account, "/v2/merchant/" + merchantId + "/service_charges/" + serviceCharge.id, UpdateServiceChargeRequest.createInstance(serviceCharge), 0, null, TaskQueueHelper.Method.POST, false);
    }

    /**
     * New charges start enabled with percentageDecimal 0 and no name, get a fresh id, are inserted
     * locally, and are then posted asynchronously to the collection endpoint.
     */
    public static ServiceCharge createServiceCharge(final Context context, final Merchant merchant) {
        ServiceCharge serviceCharge = new ServiceCharge();
    	serviceCharge.id = Ids.nextBase32Id();
        serviceCharge.percentageDecimal = 0L;
        serviceCharge.enabled = true;
    	Uri scUri = MerchantsContract.ServiceCharge.contentUriWithToken(merchant.getToken());
    	ContentValues cv = toContentValues(serviceCharge);
    	context.getContentResolver().insert(scUri,cv);
		TaskQueueHelper.addPostAsync(context, "/v2/merchant/" + merchant.getId() + "/service_charges", CreateServiceChargeRequest.createInstance(serviceCharge), 0, null);
        return serviceCharge;
    }

    public static ServiceCharge fromCursor(Cursor cursor) {
        ServiceCharge serviceCharge = new ServiceCharge();

        serviceCharge.name = cursor.getString(cursor.getColumnIndex("name"));
        // Counted as enabled only when the column holds 1.
        serviceCharge.enabled = cursor.getInt(cursor.getColumnIndex("enabled")) == 1;
        serviceCharge.percentageDecimal = cursor.getLong(cursor.getColumnIndex("percentageDecimal"));
        serviceCharge.id = cursor.getString(cursor.getColumnIndex("id"));

        return serviceCharge;
    }

    /**
     * Writes the same four columns fromCursor reads, so name, enabled, percentageDecimal and id
     * round-trip through the provider.
     */
    private static ContentValues toContentValues(final ServiceCharge serviceCharge) {
        ContentValues values = new ContentValues();

        values.put("id",serviceCharge.id);
        values.put("name", serviceCharge.name);
        values.put("percentageDecimal", serviceCharge.percentageDecimal);
        values.put("enabled", serviceCharge.enabled);

        return values;
    }

}
