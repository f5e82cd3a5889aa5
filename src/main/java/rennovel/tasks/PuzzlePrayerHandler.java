package rennovel.tasks;

import gg.normetro.rennovel.SquireRennoVel;
import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import javax.inject.Inject;

import net.runelite.api.Prayer;

@TaskDesc(name = "Puzzle Prayer Handler", priority = 100)
public class PuzzlePrayerHandler extends PrayerFlickTask {

	@Inject
	public PuzzlePrayerHandler(SquireRennoVel toa, TOAConfig config) {
		super(toa, config);
	}

	@Override
	public List<Prayer> getPrayers() {
		return List.of(Prayer.PROTECT_FROM_MISSILES);
	}

	@Override
	public boolean isFlickEnabled() {
		return ((" ".length() & -" ".length() & " ".length()) != 0);
	}

	@Override
	public int getTargetRegion() {
		return intConstants[0];
	}

	@Override
	public boolean isFinished() {
		return ((" ".length() & -" ".length() & " ".length()) != 0);
	}

	@Override
	public FlickMode getFlickMode() {
		return FlickMode.FLICK;
	}

    private static int[] intConstants;


    static {
        initIntConstants();
    }

    private static void initIntConstants() {
        intConstants = new int[2];
        intConstants[ 0] = ~0x4084 & 0x77D6;
        intConstants[ 1] =  " ".length();
    }

}
