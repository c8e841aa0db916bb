package com.z1025.until;

/**
 * The kinds of tone lists. MusicView keeps its tones under the name of one kind and reads the
 * kind to show from its "type" extra.
 */
public enum Ring {
	Fashion
}
