/*
 * Passes each shelter-item request to a DAO service that is built anew on every call from the
 * inherited context and a language or locale string. The read methods use the string the caller
 * gives, while the update uses the device's default language.
 */
package com.elrolin.kbs.service;

import android.content.Context;

import com.elrolin.kbs.core.map.ShelterItem;
import com.elrolin.kbs.persistent.dao.service.shelter.IShelterItemDAOService;
import com.elrolin.kbs.persistent.dao.service.shelter.ShelterItemDAOServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShelterItemServiceImpl extends BaseService implements IShelterItemService {

	public ShelterItemServiceImpl(Context context) {
		super(context);
	}

	@Override
	public ArrayList<ShelterItem> getShelterItems(String locale) throws Exception {
		// No DAO object is kept between calls, so each query starts from a fresh instance bound to
		// the given locale.
		IShelterItemDAOService shelterItemService = new ShelterItemDAOServiceImpl(context, locale);
		return shelterItemService.getShelterItems();
	}

	@Override
	public ArrayList<ShelterItem>  getShelterItemsByLocation(String locale, boolean dirtyRead, 
			double southwest_lat, double southwest_lng, double northeast_lat, double northeast_lng) throws Exception {
		IShelterItemDAOService shelterItemService = new ShelterItemDAOServiceImpl(context, locale);
		// The corners keep the interface order of southwest then northeast, with latitude before
		// longitude.
		return shelterItemService.getShelterItemsByLocation(dirtyRead, southwest_lat, southwest_lng, northeast_lat, northeast_lng);
	}
	
	@Override
	public int updateShelterItem(ShelterItem shelterItem) {
		// The language is the default locale's language code, such as "en", not one chosen by the
		// caller.
		IShelterItemDAOService shelterItemDAOService = new ShelterItemDAOServiceImpl(context, Locale.getDefault().getLanguage());
		return shelterItemDAOService.updateShelterItem(shelterItem);
	}
	
	@Override
	public List<ShelterItem> getAllShelterItems(String language) {
		IShelterItemDAOService shelterItemService = new ShelterItemDAOServiceImpl(context, language);
		// The list comes straight from the DAO.
		return shelterItemService.getAllShelterItems();
	}
}
