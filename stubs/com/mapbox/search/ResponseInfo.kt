// Stand-in for the Mapbox Search SDK's ResponseInfo (com.mapbox.search, not served): what was asked.
package com.mapbox.search

class ResponseInfo(val requestOptions: ReverseGeoOptions)
