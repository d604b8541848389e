package com.elrolin.kbs.service;

import android.content.Context;

/**
 * Base for services: keeps the Context that the DAOs are built with.
 */
public class BaseService {

	protected Context context;

	public BaseService(Context context) {
		this.context = context;
	}
}
