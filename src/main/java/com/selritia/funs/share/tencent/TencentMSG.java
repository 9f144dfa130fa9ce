/*
 * Holds the status event codes that TencentShareActivity dispatches, and the int share types it
 * reads from the intent's "type" extra.
 */
package com.selritia.funs.share.tencent;

public class TencentMSG {
	public static final String TENCENT_IMAGE_ARGSERROR = "TENCENT_IMAGE_ARGSERROR";
	
	public static final String TENCENT_SEND_ERRORCODE = "TENCENT-SEND-ERRORCODE";

	public static final String TENCENT_SEND_ERRORMSG = "TENCENT-SEND-ERRORMSG";

	public static final String TENCENT_SEND_SUCCESS = "TENCENT-SEND-SUCCESS";

	public static final String TENCENT_SEND_CANCEL = "TENCENT-SEND_CANCEL";

	public static final int TENCENT_SHARE_DEFAULT = 1;
	public static final int TENCENT_SHARE_IMAGE = 2;
	public static final int TENCENT_SHARE_AUDIO = 3;
	public static final int TENCENT_SHARE_TEXT = 4;
	/**
	 * onCreate sends 7 to the same image-and-text share as 1.
	 */
	public static final int TENCENT_SHARE_IMAGE_TEXT = 7;
}
