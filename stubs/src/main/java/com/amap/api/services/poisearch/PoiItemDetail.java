// Stand-in for the AMap search SDK's details of one place (the POI server is not here: none come).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
