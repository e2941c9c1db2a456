// Stand-in for the Places SDK's LocationBias (not served): an area that results should favour.
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
