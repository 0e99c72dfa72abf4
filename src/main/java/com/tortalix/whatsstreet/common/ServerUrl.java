package com.tortalix.whatsstreet.common;

public class ServerUrl {

    public static final String REQUEST_GETVERSION = "http://api.shopstreet.example/sys/sysVersion.action" ;
    public static final String REQUEST_HOME = "http://api.shopstreet.example/goods/homePage.action?apptype=2&userCode=%s" ;
    public static final String REQUEST_ONSALE = "http://api.shopstreet.example/recom/homePage.action?apptype=2&userCode=%s" ;

    public static final String REQUEST_ONSALE_GOODS = "http://api.shopstreet.example/recom/search.action?apptype=2&userCode=%s&startIndex=%s&key=%s" ;

    public static final String REQUEST_BRAND = "http://api.shopstreet.example/brand/brandList.action?apptype=2&flag=%s" ;
    public static final String REQUEST_BRAND_GOODS = "http://api.shopstreet.example/brand/brandGoodsList.action?apptype=2&brandId=%s";

    public static final String REQUEST_USER_COLLECT= "http://api.shopstreet.example/user/collect.action?apptype=2&userCode=%s&goodsType=%s&goodsId=%s";
    public static final String REQUEST_USER_REGISTER="http://api.shopstreet.example/user/regist.action?apptype=2&userName=%s&passWord=%s";
    public static final String REQUEST_USER_LOGIN="http://api.shopstreet.example/user/login.action?apptype=2&userName=%s&passWord=%s";

    public static final String REQUEST_USER_GETCOLLECTGOODS="http://api.shopstreet.example/user/myCollect.action?apptype=2&userCode=%s";

    public static final String REQUEST_SEARCH="http://api.shopstreet.example/goods/search.action?apptype=2&userCode=%s&startIndex=%s&key=%s&orderBy=%s";
    public static final String REQUEST_SEARCH_GETKEY="http://api.shopstreet.example/goods/searchType.action?apptype=2&key=%s";
    public static final  String REQUEST_EasyDayTen = "http://api.shopstreet.example/goods/day10.action";


}
