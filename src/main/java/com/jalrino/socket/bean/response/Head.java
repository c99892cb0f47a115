/*
 * A plain bean for the header that comes back with every server response: the command echoed back,
 * the server time, the request and message ids, and an error code with its text.
 */
package com.jalrino.socket.bean.response;

import java.io.Serializable;

/**
 * 此类为服务器响应头服务器说有接口通返回此类实例，正常err=0
 *
 */
public class Head implements Serializable{
	 /*  "cmd":"auth",            //对应请求cmd
	 *  "time":1453948199,       //服务器时间
	 *  "req_id":"SV20160128090319A08ED3372", //请求ID
	 *  "msg_id":"",             //消息id，该接口为空
	 *  "err":0,                 //错误码，定义内容见内部错误码定义表
	 *  "err_info":"success"     //错误信息
	 **/
	private String cmd;
	/**
	 * Held as a long, so a seconds value such as 1453948199 from the existing example fits without
	 * overflow.
	 */
	private long time;
	/**
	 * Field names with underscores, such as req_id and err_info, match the response's JSON keys
	 * directly.
	 */
	private String req_id;
	private String msg_id;
	private int err;
	private String err_info;
	
	
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getReq_id() {
		return req_id;
	}
	public void setReq_id(String req_id) {
		this.req_id = req_id;
	}
	public String getMsg_id() {
		return msg_id;
	}
	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}
	public int getErr() {
		return err;
	}
	public void setErr(int err) {
		this.err = err;
	}
	public String getErr_info() {
		return err_info;
	}
	public void setErr_info(String err_info) {
		this.err_info = err_info;
	}
	
	
}
