package br.com.tallevel.somaseg.GridCameras;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import br.com.tallevel.somaseg.R;

/**
 * One grid cell per camera of the account, with its name; the live video is a device's and is not
 * rebuilt here, so each cell shows a plain placeholder where it would play.
 */
public class GridCamerasActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_cameras);

        ArrayList<String> nomes = new ArrayList<String>();
        try {
            JSONArray cameras = new JSONArray(getIntent().getStringExtra("cameras"));
            // The count comes from "sizeCameras", not from the array. A count past the array's end
            // throws JSONException, which keeps the names read so far.
            for (int i = 0; i < getIntent().getIntExtra("sizeCameras", 0); i++) {
                nomes.add(cameras.getJSONObject(i).getString("nome"));
            }
        } catch (JSONException e) {
            System.out.println(e.getMessage());
        }

        ((GridView) findViewById(R.id.grid_cameras)).setAdapter(new ArrayAdapter<String>(this, R.layout.celula_camera, R.id.nome_camera, nomes));
    }
}
