package app.launcher;

import com.obnevo.dominosa.Game;

public class UpdateChecker implements Runnable
{
    public void run()
    {
        try
        {
            String release = LevelStore.requestDefaultServer(new String[] {
                "g"
            }, new String[] {
                "v"
            });
            // A null or empty reply means no version info, so nothing is scheduled.
            if (release != null && release.length() > 0)
            {
                // Compares the version reply by exact string equality with Game.version, so any
                // difference, not only newer, counts.
                String current = (new StringBuilder()).append(Game.version).append("").toString();
                if (!current.equals(release))
                {
                    // Posted to the UI thread because this runs off it.
                    Game.instance.runOnUiThread(new DeferredCheck(this));
                }
            }
        }
        catch (Exception exception) { }
    }
}
