/*
 * Builds one portfolio entry and its news headlines from a ';'-separated record: symbol, name, a
 * news count, then that many id/headline pairs, read in that order. The count decides how many
 * pairs are consumed.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereNew implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String symbol;
	private String name;
	private List<News> mNewsList = new Vector<News>();
	private int noOfNews;
	
	public PortfolioAnywhereNew(String strData) {
		IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(strData, ";");
		symbol = tokenizer.nextToken();
		name = tokenizer.nextToken();
		noOfNews = 0;
		try {
			// If the count field is not a valid integer, the exception is swallowed and noOfNews
			// stays 0, so no pairs are read.
			noOfNews = Integer.parseInt(tokenizer.nextToken());
		} catch (Exception e) {
		}
		// Example: "X;Y;2;a;h1;b;h2" gives two News entries, with ids "a" and "b".
		for (int index = 0; index < noOfNews; index++) {
			News news = new News();
			// Only the id is trimmed; the headline keeps any surrounding spaces.
			news.setNewsId(tokenizer.nextToken().trim());
			news.setHeadline(tokenizer.nextToken());
			mNewsList.add(news);
		}
	}
	
	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<News> getNewsList() {
		return mNewsList;
	}

	public void setNewsList(List<News> mNewsList) {
		this.mNewsList = mNewsList;
	}

	public int getNoOfNews() {
		return noOfNews;
	}

	/**
	 * Changing the count here does not touch the news list, so the two can disagree.
	 */
	public void setNoOfNews(int noOfNew) {
		this.noOfNews = noOfNew;
	}
	
}
