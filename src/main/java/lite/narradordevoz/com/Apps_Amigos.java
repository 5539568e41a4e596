/*
 * Shows a shuffled list of other apps read from a remote text file and opens the store page of the
 * app that is tapped. onCreate starts the download, then binds an adapter over lista_dados, which
 * is still empty. When the download ends, its lines are added to that list and the adapter is set
 * again so the list redraws. Each line holds '@'-separated fields: a package id, a title and an
 * icon URL. A failed or empty download shows a toast and is retried every five seconds until the
 * activity is destroyed.
 */
package lite.narradordevoz.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Apps_Amigos extends AppCompatActivity {

    /**
     * Static fields set in onCreate, so they point to the latest instance of this screen.
     */
    public static Context context_apps_amigos;
    public static Activity activity;

    ListView apps_amigos;
    ArrayAdapter<String> adapter;
    /**
     * Holds the downloaded lines after splitting; it stays empty until a download succeeds.
     */
    String[] apps = new String[]{};
    ProgressBar carregando;

    /**
     * The adapter's backing list; its lines are added once, on the first download that returns
     * text.
     */
    List<String> lista_dados = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_amigos);

        context_apps_amigos = getBaseContext();
        activity = this;

        apps_amigos = findViewById(R.id.apps_amigos);

        carregando = findViewById(R.id.carregando);

        try {
            // AsyncTask delivers onPostExecute on the main thread, which cannot happen until
            // onCreate returns, so the adapter below already exists when the results arrive.
            new DownloadFilesTask().execute();
        }catch (Exception e){
            e.printStackTrace();
        }

        adapter = new ArrayAdapter<String>(Apps_Amigos.this, R.layout.apps_amigos_lista, R.id.dados, lista_dados) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    View Item2 = super.getView(position, convertView, parent);

                    TextView dados = Item2.findViewById(R.id.dados);

                    String[] APP = new String[]{};

                    try {
                        // Field 0 is the package id, field 1 the title and field 2 the icon URL,
                        // for example "id@Title@iconUrl".
                        APP = dados.getText().toString().split("@");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    TextView titulo = Item2.findViewById(R.id.titulo);

                    ImageView imagem = Item2.findViewById(R.id.imagem);

                    try {
                        // Rows can be recycled views, so the old icon is cleared first to keep it
                        // from showing while the new one loads.
                        imagem.setImageBitmap(null);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                    // A line with fewer than two fields throws here; the catch leaves the title
                    // unchanged.
                    titulo.setText(APP[1]);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        // A new download starts each time a row is drawn; the task tags the
                        // ImageView, so a recycled row shows only its latest request.
                        new DownloadImageTask(imagem).execute(APP[2]);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    return Item2;
                }
            };

        try {
            // At this point the list is still empty, so the view starts with no rows.
            apps_amigos.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            apps_amigos.invalidateViews();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
        adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

        apps_amigos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View Item, int position, long id) {

                TextView dados = Item.findViewById(R.id.dados);

                String[] APP = new String[]{};

                try {
                    APP = dados.getText().toString().split("@");
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    Intent playstore = new Intent(Intent.ACTION_VIEW);
                    playstore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Tries the store app's scheme first. If no activity handles it, startActivity
                    // throws and the catch opens the same id on the web store page.
                    playstore.setData(Uri.parse("market://details?id=" + APP[0]));
                    startActivity(playstore);
                }catch (Exception e){
                    try {
                        Uri a = Uri.parse("https://play.google.com/store/apps/details?id=" + APP[0]);
                        Intent playstore = new Intent(Intent.ACTION_VIEW, a);
                        startActivity(playstore);
                    }catch (Exception f){
                        f.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns the whole file with a '\n' after each line. Returns null on a status other than 200
     * or on any exception, so the caller cannot tell a network error from a server error.
     */
    private String downloadRemoteTextFileContent(){

        try {
            URL fileUrl = new URL("https://apps.example/app/apps-amigos.txt");
            HttpURLConnection connection = (HttpURLConnection) fileUrl.openConnection();
            // Both timeouts are 15 seconds, in milliseconds.
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setDefaultUseCaches(true);
            connection.setUseCaches(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty ( "User-Agent", "lite.narradordevoz.com");
            // Lets a cache serve a response up to an hour past its freshness limit.
            connection.addRequestProperty("Cache-Control", "max-stale=3600");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    StringBuilder str = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        str.append(line).append("\n");
                    }
                    return str.toString();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Intent veriftelamarketing = new Intent(Inicio.context, Inicio.class);
            startActivity(veriftelamarketing);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button behaves like back, and returns true to mark the item as handled.
        if(item.getItemId() == android.R.id.home){

            try {
                Intent veriftelamarketing = new Intent(Inicio.context, Inicio.class);
                startActivity(veriftelamarketing);
            }catch (Exception e){
                e.printStackTrace();
            }

            return true;
        }
        else
            return false;
    }

    /**
     * Loads one row icon off the main thread and puts it into the ImageView it was built for.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
            // The row's image takes only the result of the latest download started for it.
            bmImage.setTag(this);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try (InputStream in = new java.net.URL(urldisplay).openStream()) {
                // decodeStream returns null for data it cannot decode; a bad URL or a network
                // error also leaves null, so the row ends up with no icon.
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // If the view was tagged by a later download, this result is dropped.
                if (bmImage.getTag() == this) bmImage.setImageBitmap(result);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private class DownloadFilesTask extends AsyncTask<URL, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(URL... params) {
            // The URL parameters are ignored; the address is fixed inside the download method.
            return downloadRemoteTextFileContent();
        }

        @Override
        protected void onPostExecute(String results) {

            // Both null, which signals a failed download, and an empty body take the retry branch.
            if (!TextUtils.isEmpty(results)){

                try {
                    // The text ends with '\n', and split drops trailing empty strings, so no blank
                    // last row appears.
                    apps = results.split("\n");
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    lista_dados.addAll(Arrays.asList(apps));
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    // Shuffling gives a new random order each time the screen is created.
                    Collections.shuffle(lista_dados);
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    // Setting the adapter again makes the ListView reload rows from the now-filled
                    // list.
                    apps_amigos.setAdapter(adapter);
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    carregando.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {

                try {
                    Toast.makeText(Apps_Amigos.this.getBaseContext(), "...", Toast.LENGTH_SHORT).show();
                }catch (Resources.NotFoundException e){
                    e.printStackTrace();
                }

                // Retry the download after a short delay, until the screen is destroyed
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Each retry that fails schedules another, and the chain stops only
                            // after the activity is destroyed.
                            if (!isDestroyed()) new DownloadFilesTask().execute();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }, 5000);

            }

        }

    }

}
