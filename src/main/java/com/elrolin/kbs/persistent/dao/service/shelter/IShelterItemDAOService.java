package com.elrolin.kbs.persistent.dao.service.shelter;

import android.content.Context;
import android.database.SQLException;

import com.elrolin.kbs.core.map.ShelterItem;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Interface for service to
 * operate on ShelterItem entity
 */
public interface IShelterItemDAOService {

    long createShelterItem(ShelterItem shelterItem) throws SQLException;

    ShelterItem getShelterItemByShelterItemId(Integer shelterItemId) throws ParseException;

    ArrayList<ShelterItem> getShelterItems() throws ParseException;

    int deleteShelterItemByShelterItemId(Integer shelterItemId);

    int updateShelterItem(ShelterItem shelterItem);

    /**
     * Each resource line runs as one SQL statement. Returns the count of lines executed.
     */
    int insertFromFile(Context context, int fromResourceId) throws IOException;

    /**
     * Bounds are inclusive. The southwest values are the lower limits, and isDirtyGrab returns
     * only a sample of the matching rows.
     */
    ArrayList<ShelterItem> getShelterItemsByLocation(boolean isDirtyGrab, double southwest_lat, double southwest_lng, double northeast_lat, double northeast_lng) throws ParseException;

    List<ShelterItem> getAllShelterItems();
}
