// Stand-in for the TileView renderer (com.qozix.tileview): one tile of a detail level; [data] is
// the detail level's data (here a file pattern).
package com.qozix.tileview.tiles

class Tile(val column: Int, val row: Int, val width: Int, val height: Int, val data: Any?)
