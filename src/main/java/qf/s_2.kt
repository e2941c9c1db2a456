package qf

/** A host's handler of map markers and locations (MapManager.mapMarkerHandler and callbacks). */
interface s_2
