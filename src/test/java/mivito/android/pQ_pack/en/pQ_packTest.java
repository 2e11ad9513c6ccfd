/*
 * Robolectric tests that drive the pQ_pack activity the way a user would: list the pack's files,
 * tap morning.txt, answer the confirm dialog, then check the copied file and any toast. start sets
 * the storage state and deletes TARGET before building the activity, so every test begins with no
 * copy present, and choose idles the main looper so the results can be checked at once.
 */
package mivito.android.pQ_pack.en;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class pQ_packTest {
	// Over 1024 bytes, so its copy takes more than one chunk.
	static final File SOURCE = new File("src/main/assets/PQ/morning.txt");
	/**
	 * TARGET is where the copy lands under pQ_pack.Dir and is shared by all tests.
	 */
	static final File TARGET = new File(pQ_pack.Dir, "morning.txt");

	static pQ_pack start(String state) {
		// The state is set before setup because the unmounted test checks the list straight after
		// setup.
		ShadowEnvironment.setExternalStorageState(state);
		TARGET.delete();
		return Robolectric.buildActivity(pQ_pack.class).setup().get();
	}

	// Taps morning.txt in the list, then the dialog's button.
	static void choose(pQ_pack activity, int button) {
		ListView list = activity.findViewById(R.id.ListView01);
		// The position is looked up in am_list, so the test holds whatever order the list uses.
		shadowOf(list).performItemClick(Arrays.asList(activity.am_list).indexOf("morning.txt"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_title), shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		// Idling runs the work posted by the click before the caller checks the file and toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheFilesOfThePack() {
		ListAdapter adapter = ((ListView) start(Environment.MEDIA_MOUNTED).findViewById(R.id.ListView01)).getAdapter();
		String[] shown = new String[adapter.getCount()];
		for (int i = 0; i < shown.length; i++) shown[i] = (String) adapter.getItem(i);
		String[] files = SOURCE.getParentFile().list();
		// Both are sorted because File.list gives no set order, so only the names are compared.
		Arrays.sort(shown);
		Arrays.sort(files);
		assertArrayEquals(files, shown);
	}

	@Test
	public void okCopiesTheFileAndSaysSo() throws Exception {
		pQ_pack activity = start(Environment.MEDIA_MOUNTED);
		choose(activity, AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(Files.readAllBytes(SOURCE.toPath()), Files.readAllBytes(TARGET.toPath()));
		assertEquals(activity.getString(R.string.toast_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fullCardGetsNoSuccessToastAndNoPartFile() throws Exception {
		pQ_pack activity = start(Environment.MEDIA_MOUNTED);
		// Every write to /dev/full fails with "No space left on device", as on a full card.
		Files.createSymbolicLink(TARGET.toPath(), new File("/dev/full").toPath());
		choose(activity, AlertDialog.BUTTON_POSITIVE);
		// exists follows the link to /dev/full, so this passes only once the link itself is
		// deleted.
		assertFalse(TARGET.exists());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void cancelCopiesNothing() {
		choose(start(Environment.MEDIA_MOUNTED), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(TARGET.exists());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void unmountedCardGetsNoListAndNoCopy() {
		assertNull(((ListView) start(Environment.MEDIA_UNMOUNTED).findViewById(R.id.ListView01)).getAdapter());

		pQ_pack activity = start(Environment.MEDIA_MOUNTED);
		// Flipped after setup, so the list is shown and only the copy step can see the unmounted
		// card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		choose(activity, AlertDialog.BUTTON_POSITIVE);
		assertFalse(TARGET.exists());
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
