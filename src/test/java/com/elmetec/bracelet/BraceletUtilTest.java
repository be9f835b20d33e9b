/*
 * Checks that targets stored with setMovingTarget for a fresh account come back unchanged from
 * getMovingTarget: steps, sleep time and exercise time, each compared with the value sent.
 */
package com.elmetec.bracelet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.elmetec.UtilTest;
import com.elmetec.bean.bracelet.setting.MovingTarget;

public class BraceletUtilTest extends UtilTest {

	@Test
	public void movingTargetComesBackAsSet() throws Exception {
		int ann = register("13800000061", "Ann");
		Result set = new Result();
		new BraceletUtil().setMovingTarget(ann, 8000, 480, 60, set);
		// done blocks until the result arrives, so the read below sees the stored targets.
		done(set);

		Result got = new Result();
		new BraceletUtil().getMovingTarget(ann, got);
		MovingTarget target = (MovingTarget) done(got);
		assertEquals(8000, target.getTargetSteps());
		assertEquals(480, target.getTargetSleepTime());
		assertEquals(60, target.getTargetExerciseTime());
	}
}
