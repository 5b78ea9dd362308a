/*
 * Maps each numeric service code to a fresh reply model, shared through one lazily created factory
 * instance. Several codes share one model class: five codes give LoginModel and eleven give
 * ActionModel, and any code not listed returns null.
 */
package com.valletro.trade.impl;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeModelFactory;

public class DefaultTradeModelFactory implements ITradeModelFactory
{

	private static ITradeModelFactory g_uniqueInstance = null;

	/**
	 * The instance is created on the first call and reused by every later call.
	 */
	public static ITradeModelFactory getInstance()
	{
		if ( g_uniqueInstance == null ) g_uniqueInstance = new DefaultTradeModelFactory();
		return g_uniqueInstance;

	}

	@Override
	public ITradeBaseModel createModel( final short service )
	{
		// Each call builds a new model, so callers never share reply state; the codes in the chain
		// are all distinct, so branch order does not change the result.
		if ( service == 500 ) return new LoginModel();
		else if ( service == 525 ) return new LoginModel();
		else if ( service == 515 ) return new GetSessionModel();
		else if ( service == 516 ) return new ESLogonModel();
		else if ( service == 523 ) return new ESLogonModel();
		else if ( service == 524 ) return new LoginModel();
		else if ( service == 526 ) return new LoginModel();
		else if ( service == 527 ) return new ActionModel();
		else if ( service == 528 ) return new ActionModel();
		else if ( service == 512 ) return new ActionModel();
		else if ( service == 513 ) return new ActionModel();
		else if ( service == 506 ) return new SpreadTableModel();
		else if ( service == 501 ) return new OrderModel();
		else if ( service == 502 ) return new ActionModel();
		else if ( service == 503 ) return new ActionModel();
		else if ( service == 504 ) return new OrderStatusModel();
		else if ( service == 507 ) return new CashInfoModel();
		else if ( service == 508 ) return new CurrenyCashInfoModels();
		else if ( service == 509 ) return new PositionInfoModels();
		else if ( service == 511 ) return new CurrencyRateModels();
		else if ( service == 510 ) return new ExchangeModels();
		else if ( service == 505 ) return new OrderDetailModel();
		else if ( service == 514 ) return new StockInfoModel();
		else if ( service == 1000 ) return new ActionModel();
		else if ( service == 517 ) return new OrderDetailTradeModels();
		else if ( service == 518 ) return new ClientInfoModel();
		else if ( service == 519 ) return new PreCheckOrderModel();
		else if ( service == 600 ) return new ActionModel();
		else if ( service == 601 ) return new ActionModel();
		else if ( service == 602 ) return new FundHistoryModel();
		else if ( service == 603 ) return new BcanModel();
		else if ( service == 605 ) return new EipoModels();
		else if ( service == 606 ) return new ActionModel();
		else if ( service == 607 ) return new EipoHistoryModels();
		else if ( service == 608 ) return new ActionModel();
		else if ( service == 604 ) return new LoginModel();
		else return null;
	}
}
