package com.landeno.bucketdiagram;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.emoji100.gaoqingface.R;
import com.landeno.bucketdiagram.homepage.HomepageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: opens the launcher activity against the backend stand-in, prints
 * what the home screen shows and saves it as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        final HomepageActivity activity = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        waitFor(() -> grid.getCount() > 0);
        Thread.sleep(1000);
        waitFor(() -> true);
        System.out.println("backend: " + BACKEND.baseUrl());
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.tv_title)).getText());
        for (TextView tab : new TextView[]{activity.square_button, activity.diy_button, activity.collect_button}) {
            System.out.println("tab: " + tab.getText() + (tab.isSelected() ? " (selected)" : ""));
        }
        System.out.println("avatars in the first grid: " + grid.getCount());
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/home.png");
    }
}
