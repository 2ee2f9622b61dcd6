/*
 * Holds the reply to the first upload request as four strings, all set through setters and read
 * through getters, with success kept as text rather than a boolean. toString joins all four fields
 * into one line.
 */
package com.rentelix.jwzt.upload;

/**
 * 上传时，第一次请求 服务器返回的信息
 */
public class ServerMsgInfo {
	private String Success;// 是否成功
	private String FileID;// 服务器返回的 文件标识
	private String Breakpoints;// 断点
	private String message;	
	
	public String getSuccess() {
		return Success;
	}
	public void setSuccess(String success) {
		Success = success;
	}
	public String getFileID() {
		return FileID;
	}
	public void setFileID(String fileID) {
		FileID = fileID;
	}
	public String getBreakpoints() {
		return Breakpoints;
	}
	public void setBreakpoints(String breakpoints) {
		Breakpoints = breakpoints;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	@Override
	public String toString() {
		return "DownloadInfo [Success=" + Success + ", FileID=" + FileID
				+ ", Breakpoints=" + Breakpoints + ", message=" + message + "]";
	}
	
}
