package com.valletro.trade.socket;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;

import java.nio.ByteBuffer;

/**
 * Trade service handler interface, handles the task of construct request
 * packet and process response packet. This should be implemented per
 * command-base in order to handle all different message protocol.
 */
public interface ISocketTradeServiceHandler extends ITradeService.ServiceHandler {
	/**
	 * Gets the size of the request expected for the associated message
	 * 
	 * @param nMsgId
	 *            The message Id
	 * @param oCallerRequest
	 *            The caller defined/received request
	 * @return The size of the request expected for the associated message
	 */
	public int getRequestSizeInBytes(short nMsgId,
			ITradeRequest oCallerRequest);

	/**
	 * Returns the value of a submitted parameter
	 * 
	 * @param nMsgId
	 *            The message Id
	 * @param nIndex
	 *            The parameter index
	 * @param oSubmitParam
	 *            The submitted parameter
	 * @return The value of the parameter
	 */

	public String getParameterValue(short nMsgId, int nIndex,
			Object oSubmitParam);

	/**
	 * Constructs the data request to be sent to the server
	 * 
	 * @param oSocketTradeService
	 *            The trade service instance
	 * @param nMsgId
	 *            The command ID to be processed
	 * @param oDataRequest
	 *            The final composed data request
	 * @param oCallerRequest
	 *            The caller defined data request
	 * @return 1 if the request is not to be sent, otherwise the calling method
	 *         writes the composed request to the server
	 */
	public byte processDataRequest(ISocketTradeService oSocketTradeService,
			short nMsgId, ByteBuffer oDataRequest, ITradeRequest oCallerRequest);

	/**
	 * Processes a response received from the server
	 * 
	 * @param oSocketTradeService
	 *            The trade service instance
	 * @param nMsgId
	 *            The message Id of the response
	 * @param oBbReponseHeader
	 *            The received response header
	 * @param oBbReponseData
	 *            The received response data
	 * @param oRequest
	 *            The associated request
	 * @return The execution result, 2 when the frame is corrupted and the
	 *         service should be stopped
	 */
	public byte processDataResponse(ISocketTradeService oSocketTradeService,
			short nMsgId, ByteBuffer oBbReponseHeader, ByteBuffer oBbReponseData, ITradeRequest oRequest);

	/**
	 * Creates a model for the given message id. The handler is found by message id:
	 * getRequestSizeInBytes sizes the request buffer, and a negative size gives processDataRequest
	 * a null buffer. The whole buffer, position 0 to capacity, is then written.
	 */
	public abstract ITradeBaseModel createModel(short nMsgId);

	/**
	 * Removes all working set from this handler, this method should be call
	 * every now and then to clear the memory
	 */
	public void removeAllWorkingSets();

	/**
	 * Returns the key of the tld during a call back notification
	 * 
	 * @param nMsgId
	 *            The messageID of the request
	 * @param nTld
	 *            The TLD of this request
	 * @return The key of the tld during a call back notification
	 */
	public String getParameterKey(short nMsgId, int nTld);
}
