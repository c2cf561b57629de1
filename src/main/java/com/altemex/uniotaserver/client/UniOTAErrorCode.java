/*
 * Defines the integer error codes reported by the OTA client, grouped by range: 1000s for
 * server-side request checks, 1100s for version checking, 3000s for downloading, and 9999 for any
 * other server error, plus a lookup that turns a code into a readable message.
 */
package com.altemex.uniotaserver.client;

public class UniOTAErrorCode {

	public final static int SERVER_TIMESTAMP_ERROR = 1000;
	public final static int SERVER_SIGNATURE_ERROR = 1001;
	
	public final static int SERVER_UNKOWN_ERROR 	    = 9999;
	
	public final static int CHECKVERSION_CONNECTION_ERROR  	 = 1100;
	public final static int CHECKVERSION_SERVICE_RUNNING_ERROR = 1101;
	public final static int CHECKVERSION_ERROR                 = 1102;
	
	public final static int DOWNLOAD_CONNECTION_ERROR 		   = 3000;
	public final static int DOWNLOAD_SERVICE_RUNNING_ERROR   = 3001;
	public final static int DOWNLOAD_SERVICE_AREADY_STOP_ERROR = 3002;
	public final static int DOWNLOAD_TASKINFO_NULL_ERROR       = 3003;
	public final static int DOWNLOAD_ERROR 					   = 3004;
	public final static int DOWNLOAD_MD5_ERROR             = 3005;
	public final static int DOWNLOAD_FILESIZE_ERROR        = 3006;
	
	/**
	 * Each known constant maps to its own fixed message, mostly in Chinese, with 3003 giving
	 * "TaskInfo is null"; any other value, such as 0 or 42, falls through to the default and
	 * returns the generic message set before the switch.
	 */
	public static String errorCode2String(int error){
		String errStr = "其他错误";
		switch (error) {
		case SERVER_TIMESTAMP_ERROR:
			errStr = "请求时间戳超出了请求有效期";
			break;
		case SERVER_SIGNATURE_ERROR:
			errStr = "签名错误";
			break;
		case SERVER_UNKOWN_ERROR:
			errStr = "服务器端其他错误";
			break;
		case CHECKVERSION_CONNECTION_ERROR:
			errStr = "版本检查服务访问错误";
			break;
		case CHECKVERSION_SERVICE_RUNNING_ERROR:
			errStr = "版本检查服务正在运行";
			break;
		case CHECKVERSION_ERROR:
			errStr = "版本检查服务发生错误";
			break;
		case DOWNLOAD_CONNECTION_ERROR:
			errStr = "下载服务访问错误";
			break;
		case DOWNLOAD_SERVICE_RUNNING_ERROR:
			errStr = "下载服务正在运行";
			break;
		case DOWNLOAD_SERVICE_AREADY_STOP_ERROR:
			errStr = "下载服务已经停止";
			break;
		case DOWNLOAD_TASKINFO_NULL_ERROR:
			errStr = "TaskInfo is null";
			break;
		case DOWNLOAD_ERROR:
			errStr = "下载服务发生错误";
			break;
		case DOWNLOAD_MD5_ERROR:
			errStr = "下载文件md5校验失败";
			break;
		case DOWNLOAD_FILESIZE_ERROR:
			errStr = "下载文件的fileSize错误";
			break;
		default:
			break;
		}
		return errStr;
	}
}
