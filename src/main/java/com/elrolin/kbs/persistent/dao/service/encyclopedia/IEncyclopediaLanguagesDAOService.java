/*
 * Declares per-column create, read, update and delete of language values, where langKey names the
 * language column to use.
 */
package com.elrolin.kbs.persistent.dao.service.encyclopedia;

/**
 * Interface for service to
 * operate on encyclopedia languages
 */
public interface IEncyclopediaLanguagesDAOService {

    long createLanguageRecord(String value, String langKey);

    public String getLanguageRecordByDBId(Integer id, String langKey);

    int deleteLanguageRecordById(Integer _id);

    int updateLanguageRecord(Integer _id, String value, String langKey);
}
