// Stand-in for Fragmentation (me.yokeyword.fragmentation): the type of fragments the Support*
// classes load.
package me.yokeyword.fragmentation

interface ISupportFragment
