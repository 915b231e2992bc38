/*
 * Fills the work_list layout with one ImageView per file found in Square_Blur_has_to_copy.file,
 * each showing that file decoded into a bitmap.
 */
package jp.com.daltedor.magic.blurr.sample.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltedor.magic.blurr.R;

import java.io.File;
import java.util.Arrays;

/**
 * Shows each picture saved in the editor's folder, Square_Blur_has_to_copy.file, oldest first.
 */
public class MyWork extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_work);
        LinearLayout work_list = (LinearLayout) findViewById(R.id.work_list);

        File[] saved = Square_Blur_has_to_copy.file.listFiles();
        // File compares by path name, lexicographically, so the images are added in file-name
        // order.
        Arrays.sort(saved);
        for (File picture : saved) {
            ImageView image = new ImageView(this);
            // Lets the view resize its bounds to keep the bitmap's aspect ratio.
            image.setAdjustViewBounds(true);
            image.setImageBitmap(BitmapFactory.decodeFile(picture.getAbsolutePath()));
            // Each view is appended after the previous one, keeping the sorted order.
            work_list.addView(image);
        }
    }
}
