/*
 * Posts a CoverageNavRequest to "coverage-nav" and reads the reply into CoverageNavContext.
 */
package net.fennora.carman.common.httpapi.api;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.request.CoverageNavRequest;
import net.fennora.carman.common.httpapi.response.CoverageNavContext;

/**
 * The backend's "coverage-nav" api: each region's two-wheeler and bicycle navigation coverage.
 */
public class CoverageNavHttp extends HttpApiBase<CoverageNavRequest, CoverageNavContext> {

    @Override
    public String getApiName() {
        return "coverage-nav";
    }

    @Override
    protected Class<CoverageNavContext> getClazz() {
        // The class the coverage reply is read into.
        return CoverageNavContext.class;
    }
}
