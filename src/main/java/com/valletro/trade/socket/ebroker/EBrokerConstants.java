/*
 * Holds one package-private int constant.
 */
package com.valletro.trade.socket.ebroker;

public class EBrokerConstants {

	static final int OMS_OPERATOR_FLAG = 100000;

}
