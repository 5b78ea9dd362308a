package com.valletro.trade.http;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;

import java.nio.ByteBuffer;

/**
 * IHttpTradeServiceHandler
 * 
 * 
 */
public interface IHttpTradeServiceHandler extends ITradeService.ServiceHandler {

	/**
	 * Get the context path of this message<br/>
	 * 
	 * @return the context path of this message
	 */
	public String getContextPath();

	/**
	 * Get the request method<br/>
	 * 
	 * @return the request method
	 */
	public String getMethod();

	/*
	 * Data Position for Handle
	 */
	public int[] getDataPosition();

	/*
	 * Get getProperties Key for Create Encoded URL
	 */
	public String getParameterKey(int key);

	/*
	 * Get getProperties Key for Create Encoded URL
	 */
	public String getParameterKey(short code, int key);

	/**
	 * Get the key value from the ITradeRequest and convert it to String format<br/>
	 * It will return the default value implemented at the beginning of this class
	 * 
	 * @param obj
	 *            the object of the trade request
	 * @return the value in String format.
	 */
	public String getParameterValue(Object obj);

	/**
	 * Get request size<br/>
	 * 
	 * It will convert from ITradeRequest to (String) encoded URL<br/>
	 * then convert the encoded URL (String) to the encrypted bytes<br/>
	 * 
	 * @return request size
	 */
	public int getRequestSizeInBytes(short msgCode, ITradeRequest mRequest);

	/**
	 * Process a request<br/>
	 * 
	 * It will convert from trade request (map) to a encoded URL (String)<br/>
	 * Convert bytes from the encoded URL (String) (for POST)<br/>
	 * Construct the complete URL (for GET/POST)<br/>
	 * 
	 * @param msgCode
	 *            the msg code of a request
	 * @param xOutputBuf
	 *            the request buffer
	 * @return if the request is completed
	 */
	public byte processDataRequest(IHttpTradeService service, short msgCode, ByteBuffer xOutputBuf,
			IHttpTradeRequest request);

	/**
	 * Process a response<br/>
	 * 
	 * @param msgCode
	 *            the msg code of a response
	 * @param xOutputBuf
	 *            the response buffer
	 * @return if the response is completed
	 */
	public byte processDataResponse(IHttpTradeService service, short msgCode, ByteBuffer xOutputBuf,
			IHttpTradeRequest request);

	/**
	 * 
	 * Get the model based on the defined msg code.
	 *
	 * @param mMsgCode
	 *            the msg code of the request.
	 */
	public ITradeBaseModel createModel(short mMsgCode);

}
