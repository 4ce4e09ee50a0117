/*
 * Base class for receivers of request outcomes from both task classes. Its constructor finds T's
 * class from the subclass's generic superclass, so the tasks can parse responses into it. The
 * other methods supply the default routing: HTTP status codes go to the onFailure overloads,
 * transport errors produce an upgrade or reinstall toast, and the onSuccessBackground, onCancel
 * and dialog hooks have empty defaults.
 */
package com.calvotro.common.http;

import android.content.Context;
import android.widget.Toast;

import com.calvotro.common.AppException;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.message.ErrorResponse;
import com.calvotro.common.util.Utils;
import com.calvotro.http.HttpErrorResponse;
import com.calvotro.http.HttpResponseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class Callback<T> {
	private final Class<T> typeClass;

	@SuppressWarnings("unchecked")
	public Callback() {
		super();

		// Get the type class by reflecting on the caller. This allows the caller
		// not to have to declare the type class
		Type mySuperclass = getClass().getGenericSuperclass();
		if (mySuperclass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}
		Type type = ((ParameterizedType) mySuperclass).getActualTypeArguments()[0];
		if (type instanceof Class) {
			typeClass = (Class<T>) type;
		} else {
			typeClass = (Class<T>) ((ParameterizedType) type).getRawType();
		}
	}

	public Class<T> getTypeClass() {
		return typeClass;
	}
	
	/**
	 * Runs on the worker thread before onSuccess is called on the UI thread.
	 */
	public void onSuccessBackground(T t){
	}

	public abstract void onSuccess(T t);
	/**
	 * Unpacks an ErrorResponse into the code and message overload.
	 */
	public void onFailure(ErrorResponse response) {
		onFailure(response.getCode(), response.getMessage());
	}
	
	public abstract void onFailure(int code, String message);

	/**
	 * For status 499, the parsed error response is used when present, otherwise the raw body. Any
	 * other 4xx, such as 404 (404/100 == 4), goes to onFailure(404, body). Everything else, such
	 * as 500, goes to onTransportError.
	 */
	public void onFailure(Context context, HttpResponseException responseException) {
		int statusCode = responseException.getStatusCode();
		if (statusCode == 499) {
			HttpErrorResponse errorResponse = responseException.getErrorResponse();
			if (errorResponse != null) {
				onFailure(new ErrorResponse(errorResponse.getCode(), errorResponse.getMessage()));
			} else {
				onFailure(statusCode, responseException.getErrorBody());
			}
		} else if(statusCode/100 == 4) {
			onFailure(statusCode, responseException.getErrorBody());
		}
		else {
			onTransportError(responseException, context);
		}
	}

	/**
	 * One level of AppException cause is unwrapped. A ReRegisterException shows a toast and the
	 * app details screen, and a DeprecatedClientException shows a toast and the market page. Any
	 * other error is only logged.
	 */
	public void onTransportError(Throwable ex, Context context) {
		ALog.e(this, ex, "Exception %s", ex.getMessage());
		if (ex instanceof AppException && ex.getCause() != null) {
			ex = ex.getCause();
		}
		if (ex instanceof ReRegisterException) {
			String message = "Data mismatch;  Please uninstall and reinstall Clover.";
			toastLong(context, message);
			Utils.showInstalledAppDetails(context);
		} else if (ex instanceof DeprecatedClientException) {
			String message = "Your client version is no longer supported, redirecting you to the market to upgrade to a newer version.";
			toastLong(context, message);
			Utils.showInstalledAppMarketPage(context);
		}
	}
	public void onCancel(T t) {}

	protected void toastLong(Context ctx, String text){
		Toast t = Toast.makeText(ctx, text, Toast.LENGTH_LONG);
		t.show();
	}
	/**
	 * Dialog lifecycle hooks whose defaults do nothing.
	 */
	public void onDialogShow(){};
	public void onDialogRemove(){};
	public void onDialogCancel(){};

}
