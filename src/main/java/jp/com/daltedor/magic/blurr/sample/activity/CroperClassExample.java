package jp.com.daltedor.magic.blurr.sample.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.io.InputStream;

/**
 * The app's start: asks the system for a picture, keeps it in Orignal for the editor and opens
 * the editor on it.
 */
public class CroperClassExample extends AppCompatActivity {

    public static final int pick_image = 1;

    static Bitmap Orignal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, pick_image);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pick_image && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Orignal = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
                Orignal = null;
            }
            // A file that is no picture decodes to null and opens no editor.
            if (Orignal != null) {
                Square_Blur_has_to_copy.startWithUri(this, uri);
            }
        }
        finish();
    }
}
