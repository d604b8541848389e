package com.elrolin.kbs.service;

import com.elrolin.kbs.core.map.ShelterItem;

import java.util.ArrayList;
import java.util.List;

public interface IShelterItemService {

	ArrayList<ShelterItem> getShelterItems(String locale) throws Exception;
	
	/**
	 * The search box is given by its southwest and northeast corners as latitude and longitude.
	 */
	ArrayList<ShelterItem>  getShelterItemsByLocation(String locale, boolean dirtyRead,
	double southwest_lat, double southwest_lng, double northeast_lat, double northeast_lng) throws Exception;
	
	int updateShelterItem(ShelterItem shelterItem);

	List<ShelterItem> getAllShelterItems(String language);
}
