/*
 * Database name and schema version shared by the SQLite helper.
 */
package com.elrolin.kbs.persistent.dao;

public class Const {

   public static final String DB_NAME = "KBS";
   public static final Integer DB_VERSIONS = Integer.valueOf(5);

}
