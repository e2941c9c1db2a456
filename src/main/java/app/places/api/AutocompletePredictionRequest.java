/*
 * Abstract autocomplete prediction request carrying query, types, region, session token and
 * cancellation token. builder() seeds an AutocompletePredictionRequestBuilderImpl with query and
 * types, of() builds it at once, and build() freezes the types list before producing the request.
 */
package app.places.api;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.internal.l31;
import com.google.common.collect.ImmutableList;
import tasks.CancellationToken;

import java.util.List;

public abstract class AutocompletePredictionRequest implements l31 {
  public static AutocompletePredictionRequestBuilder builder(String paramString, List paramList) {
    AutocompletePredictionRequestBuilderImpl builderImpl = new AutocompletePredictionRequestBuilderImpl();
    builderImpl.setQuery(paramString);
    builderImpl.setTypes(paramList);
    return builderImpl;
  }
  
  public static AutocompletePredictionRequest of(String paramString, List paramList) {
    return builder(paramString, paramList).build();
  }
  
  @Override
  public abstract CancellationToken a();
  
  public abstract String getQuery();
  
  public abstract String getRegion();
  
  public abstract AutocompleteSessionToken getSessionToken();
  
  public abstract List getTypes();
  
  public static abstract class AutocompletePredictionRequestBuilder {
    public AutocompletePredictionRequest build() {
      // The first autoBuild() only reads the current types, which are swapped for an ImmutableList
      // copy, so later edits to the caller's list don't reach the request and a null element fails
      // with NullPointerException.
      setTypes(ImmutableList.copyOf(autoBuild().getTypes()));
      // The second autoBuild() yields the request carrying the copied list.
      return autoBuild();
    }
    
    public abstract AutocompletePredictionRequestBuilder setCancellationToken(CancellationToken param1CancellationToken);
    
    public abstract AutocompletePredictionRequestBuilder setSessionToken(AutocompleteSessionToken param1AutocompleteSessionToken);
    
    abstract AutocompletePredictionRequestBuilder setTypes(List param1List);
    
    abstract AutocompletePredictionRequest autoBuild();
  }
}
