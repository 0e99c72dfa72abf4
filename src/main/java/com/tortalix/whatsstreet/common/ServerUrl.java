/*
 * Format templates for every server endpoint, all built on one base address that is read once when
 * the class loads. Each %s is filled in order by ServerClient.excute with URL-encoded arguments,
 * so the argument count and order must match the placeholders.
 */
package com.tortalix.whatsstreet.common;

public class ServerUrl {

    /**
     * The shop server's base address: the system property whatsstreet.server when it is set.
     */
    public static final String SERVER = System.getProperty("whatsstreet.server", "http://api.shopstreet.example");

    /**
     * Has no placeholders, so it takes no arguments, as does REQUEST_EasyDayTen.
     */
    public static final String REQUEST_GETVERSION = SERVER + "/sys/sysVersion.action" ;
    public static final String REQUEST_HOME = SERVER + "/goods/homePage.action?apptype=2&userCode=%s" ;
    public static final String REQUEST_ONSALE = SERVER + "/recom/homePage.action?apptype=2&userCode=%s" ;

    /**
     * Arguments, in order: userCode, startIndex, key.
     */
    public static final String REQUEST_ONSALE_GOODS = SERVER + "/recom/search.action?apptype=2&userCode=%s&startIndex=%s&key=%s" ;

    public static final String REQUEST_BRAND = SERVER + "/brand/brandList.action?apptype=2&flag=%s" ;
    public static final String REQUEST_BRAND_GOODS = SERVER + "/brand/brandGoodsList.action?apptype=2&brandId=%s";

    /**
     * Arguments, in order: userCode, goodsType, goodsId.
     */
    public static final String REQUEST_USER_COLLECT= SERVER + "/user/collect.action?apptype=2&userCode=%s&goodsType=%s&goodsId=%s";
    public static final String REQUEST_USER_REGISTER=SERVER + "/user/regist.action?apptype=2&userName=%s&passWord=%s";
    public static final String REQUEST_USER_LOGIN=SERVER + "/user/login.action?apptype=2&userName=%s&passWord=%s";

    public static final String REQUEST_USER_GETCOLLECTGOODS=SERVER + "/user/myCollect.action?apptype=2&userCode=%s&startIndex=%s";

    /**
     * Takes four arguments: userCode, startIndex, key and orderBy, in that order.
     */
    public static final String REQUEST_SEARCH=SERVER + "/goods/search.action?apptype=2&userCode=%s&startIndex=%s&key=%s&orderBy=%s";
    public static final String REQUEST_SEARCH_GETKEY=SERVER + "/goods/searchType.action?apptype=2&key=%s";
    public static final  String REQUEST_EasyDayTen = SERVER + "/goods/day10.action";


}
