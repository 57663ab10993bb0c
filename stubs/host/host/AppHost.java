// The app's host here: Robolectric stands in for an Android device. This runner starts the
// stand-in API server with its sample data, saves its user 42 as the signed-in user, launches
// MainActivity and prints what the Settings screen shows. Run it with: mvn -q test -Dtest=AppHost
package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.activity.AppController;
import com.activity.MainActivity;
import com.eventplatform.ApiServer;
import com.google.gson.Gson;
import com.model.User;
import com.tentimes.eapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(0, "stubs/server/sample-data.json");
        System.setProperty(AppController.API_BASE_PROPERTY, server.base());
        AppController.getInstance().saveUser(new Gson().fromJson(server.user("42").get("profile"), User.class));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View progress = activity.findViewById(R.id.progress_bar);
        TextView bookmarks = (TextView) activity.findViewById(R.id.bookmark_count);
        for (int i = 0; i < 500 && (progress.getVisibility() == View.VISIBLE || bookmarks.getText().equals("0")); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("---- " + activity.getTitle() + " screen ----");
        print(activity.findViewById(R.id.add_more_fragment));
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof CompoundButton) {
            System.out.println(((TextView) view).getText() + (((CompoundButton) view).isChecked() ? " [on]" : " [off]"));
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
