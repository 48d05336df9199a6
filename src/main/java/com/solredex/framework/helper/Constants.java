/*
 * Shared string constants: result markers, key names, paper display names, error dialog text and
 * the base addresses used to fetch paper data. Interface fields are implicitly public static
 * final, so any class can read them through Constants.
 */
package com.solredex.framework.helper;

public interface Constants {
      String PAPER_NAME = "paper_name";
      String DATE = "date";
	  String SUCCESS = "success";
	  String FAILURE = "failure";
	  /**
	   * These are query-string prefixes: a paper name is appended to URL, and an edition value is
	   * appended to the two per-paper variants, which already carry their paper parameter.
	   */
	  String URL = "http://catalog.example/epaper/paperinfo?paper=";
	  String udayavani_json_url = "http://catalog.example/epaper/paperinfo?paper=udayavani&edition=";
	  String herald_json_url = "http://catalog.example/epaper/paperinfo?paper=deccan&edition=";

    String EENADU_URL = "http://feeds.example/eenadu.epaper/today";
    String AJ_URL = "http://feeds.example/jyothi/today";
    String DC_URL = "http://mirror.example/dch.epaper/dch";
      String EENADU_URLS = "EENADU_URLS";
      String AJ_URLS = "AJ_URLS";
      String DC_URLS = "DC_URLS";
      String URL_SEPARATOR = "SEPARATOR";
      String DC = "Deccan Chronicle";
      String EENADU = "Eenadu";
      String AJ = "Andhra Jyothy";
      String NET_ERROR_MSG = "Please connect to working Internet connection";
      String NET_ERROR_TITLE = "Internet Connection Error";
      String UNKOWN_ERROR_MSG = "Unknow error occured. Reporting to developer.";
      String UNKNOW_ERROR_TITLE = "UNKNOWN ERROR";


}
