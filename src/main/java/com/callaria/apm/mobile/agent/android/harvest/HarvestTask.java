/*
 * A task that cancels the other scheduler first, then shuts down its owner.
 */
package com.callaria.apm.mobile.agent.android.harvest;

/**
 * 先取消 other，再关闭 owner
 */
class HarvestTask implements Runnable {
	final HarvestScheduler owner;
	final HarvestScheduler other;

	HarvestTask(HarvestScheduler owner, HarvestScheduler other) {
		this.owner = owner;
		this.other = other;
	}

	@Override
	public void run() {
		other.cancel();
		owner.shutdown();
	}
}
