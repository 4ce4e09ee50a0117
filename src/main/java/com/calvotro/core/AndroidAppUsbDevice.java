package com.calvotro.core;

/**
 * Plain holder with boxed fields, so each may be null when unset.
 */
public class AndroidAppUsbDevice {
	/** Vendor Id of the USB device we want to attach our app to */
	public Integer vendorId;
	  
	/**Product Id of the USB device we want to attach our app to */
	public Integer productId;
	 
	/** Opens app market if it is not installed to our device */
	public Boolean openAppMarketIfNotInstalled;
}
