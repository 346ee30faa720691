package com.selnetia.palermo.adapter;

import com.selnetia.palermo.SfidaAmici;

/**
 * The friends to challenge: the same rows as AmiciAdapter, over Globals.amicizie in its own order
 * (SfidaAmici reads the clicked friend from that list by position).
 */
public class SfidaAmiciAdapter extends AmiciAdapter {

	public SfidaAmiciAdapter(SfidaAmici ctx) {
		super(ctx);
	}
}
