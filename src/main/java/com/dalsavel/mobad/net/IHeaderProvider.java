package com.dalsavel.mobad.net;

import java.util.HashMap;

public interface IHeaderProvider {

  boolean checkDomain(String path);
  /**
   * need header domain
   *
   * @return true domain contains
   */
  boolean checkHeaderDomain(String domain);

  /**
   * HeaderProvider answers true only for URLs on its exact-match noParamtersDomain list.
   */
  boolean addUrlParamter(String urlpath);

  /** @return header */
  HashMap<String, String> header();

  /** @return url */
  String urlParamters();

}
