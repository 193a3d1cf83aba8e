package ru.rallerel.gelios_core.api.dto.request;

import com.google.gson.annotations.SerializedName;

import ru.rallerel.gelios_core.api.ApiModule;

/**
 * Parameters of get_units_paging: the page number, from 1, and the number of units on a page.
 */
public class QueryUnitsPagingParams
{
	@SerializedName("page")
	private long page;
	@SerializedName("per_page")
	private int perPage;

	public QueryUnitsPagingParams(long page, int perPage)
	{
		this.page = page;
		this.perPage = perPage;
	}

	@Override
	public String toString()
	{
		return ApiModule.getInstance().getGson().toJson(this, QueryUnitsPagingParams.class);
	}
}
