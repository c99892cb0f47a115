/*
 * Turns a JSON array of product objects into a list of StoreProductBean, copying each item's pid,
 * title and subtitle. A null or empty array yields null rather than an empty list. An item missing
 * pid, title, priceDescription or subTitle as strings is logged and skipped, and the other items
 * are still read.
 */
package com.obvolio.radar.tv.service.parse;

import com.obvolio.radar.tv.service.bean.StoreProductBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListParser
{

	public static List<StoreProductBean> parseProducts(JSONArray array)
	{
		List<StoreProductBean> productBeans = null;
		if (null != array && array.length() > 0)
		{
			productBeans = new ArrayList<StoreProductBean>();
			for (int i = 0; i < array.length(); i++)
			{
				// Each item has its own try, so one malformed entry among five drops only that
				// entry and the list ends with four beans.
				try
				{
					JSONObject itemJson = array.getJSONObject(i);
					String pid = itemJson.getString("pid");
					String title = itemJson.getString("title");
					//price 获取出来 不用。
					String price = itemJson.getString("priceDescription");
					String subTitle = itemJson.getString("subTitle");
					StoreProductBean productBean = new StoreProductBean();
					productBean.setPid(pid);
					productBean.setTitle(title);
					productBean.setSubTitle(subTitle);
					productBeans.add(productBean);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		}
		return productBeans;
	}
}
