package com.callaria.apm.mobile.agent.android.harvest;

/**
 * Owns the single payload that addHarvestEvent appends to. drain returns that same instance, its
 * records marked as the batch being sent; stop drops that batch once delivered, start keeps it.
 */
public class HarvestStore implements HarvestCallback {
	private HarvestPayload harvestData;

	public HarvestStore() {
		harvestData = new HarvestPayload();
	}

	public HarvestPayload drain() {
		if (harvestData.size() > 0) {
			harvestData.refresh();
			return harvestData;
		} else {
			return harvestData;
		}
	}

	public void start() {
		harvestData.start();
	}

	public void stop() {
		harvestData.stop();
	}

	public HarvestPayload getHarvestData() {
		return harvestData;
	}
}
