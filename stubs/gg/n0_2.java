// Stand-in for a marker interface of an outside library under its minified name (gg.n0_2): only
// support.TypeMarker extends it, and nothing calls a member of it.
package gg;

public interface n0_2 {
}
