package com.seldevo.electrombile.http.interfaces;

import com.seldevo.electrombile.http.entity.RequestAction;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public interface IRequester {
	/**
	 * 设置超时时间
	 * @param timeOut 超时时间
	 */
	void setTimeOut(int timeOut);


	
	/**发起一般通用的POST请求
	 * @param params <b>http请求参数</b>
	 * @param bean <b>接收json字符串的类对象</b>
	 * @param action 请求方法信息,必须为RequestAction的一个对象
	 */
	 <T> void sendPostRequest(RequestParams params, Class<T> bean, RequestAction action);


	/**发起一般通用的POST请求  无参数、单纯获取Json数据
	 * @param bean <b>接收json字符串的类对象</b>
	 * @param action 请求方法信息,必须为RequestAction的一个对象
	 */
     <T> void sendPostRequest(Class<T> bean, RequestAction action);

	/**发起一个通用的POST请求
	 * @param action 请求方法信息,必须为RequestAction的一个对象
	 */
	void sendPostRequest(RequestAction action);

	/**
	 * 根据请求下载文件
	 * @param downladFileUrl 文件的url
	 */
	void downloadFile(String downladFileUrl, FileAsyncHttpResponseHandler handler);

	/**
	 * 取消当前请求队列的所有请求
	 * @param mayInterruptIfRunning 是否中断正在进行的请求
	 * */
	void cancelAllRequests(boolean mayInterruptIfRunning);
}
