/*
 * Shows the file picked on the previous screen, lets the user choose a target format, uploads the
 * file with that format and, on success, opens the download screen. onCreate reads the "type" and
 * "original_type" extras and the shared Veriables.pathFinal path, fills the spinner from
 * string-array resources, and wires the start button to Call_Api. Call_Api swaps the form for a
 * loading layout and sends a text part and a file part through uploadFileWithPartMap. The callback
 * either forwards the first converted file to DownloadScreen or restores the form with a snackbar.
 * onDestroy cancels a pending call, and the failure callback then returns early.
 */
package com.bravinia.converto.ui.home;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.bravinia.converto.R;
import com.bravinia.converto.Services.JsonPlaceHolderApi;
import com.bravinia.converto.Services.Veriables;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ConvertScreen extends AppCompatActivity {
    ConstraintLayout startConverstion,loadingLayout,bottomLayout,ConvertLayout;
    LinearLayout adsLayout;
    NestedScrollView scrollViewconvert;
    Spinner spin;
    TextView fileName;
    /**
     * convert_type starts as "Select", the value the start button treats as "nothing chosen". Only
     * the spinner listener replaces it, with the entry at the reported position.
     */
    String convert_type="Select",type,original_type;
    Button btnoriginal_type;
    File file;
    String[] typArray={ "India","USA","China","Japan","Other"};
    /**
     * ty backs the spinner adapter, so a spinner position is also an index into this list.
     */
    ArrayList<String> ty=new ArrayList<>();
    LottieAnimationView animationView;
    private static final int FILE_SELECT_CODE = 0;
    private JsonPlaceHolderApi jsonPlaceHolderApi;
    JSONArray converted_files;
    int success;
    View parentLayout;
    /**
     * Kept as a field so onDestroy can cancel the upload still in flight.
     */
    Call<ResponseBody> call;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_screen);
        startConverstion=findViewById(R.id.startConverstion);
        fileName=findViewById(R.id.fileName);
        spin=findViewById(R.id.spinner);
        btnoriginal_type=findViewById(R.id.original_type);
        parentLayout = findViewById(R.id.loadingLayout);
        adsLayout=findViewById(R.id.adsLayout);
        adsLayout.setVisibility(View.GONE);

        // The native ad loads asynchronously. When it arrives it is shown in the template view
        // with a default style, independent of the conversion flow.
        new AdLoader.Builder(this, getString(R.string.admob_native))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();
                        TemplateView template = findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
        // type is dereferenced below with equals, so this screen needs the extra; DetailsActivity
        // always puts both "type" and "original_type".
        original_type=getIntent().getStringExtra("original_type");
        type=getIntent().getStringExtra("type");
        // The empty-string concatenation turns a null extra into the text "null" instead of
        // throwing.
        btnoriginal_type.setText(""+original_type);
        spin.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // The path was stored by DetailsActivity just before this screen started. The same File is
        // uploaded later by prepareFilePart.
        file=new File(Veriables.pathFinal);
        fileName.setText(""+file.getName());

        scrollViewconvert=findViewById(R.id.scrollViewconvert);
        ConvertLayout=findViewById(R.id.ConvertLayout);
        loadingLayout=findViewById(R.id.loadingLayout);
        bottomLayout=findViewById(R.id.bottomLayout);
        startConverstion=findViewById(R.id.startConverstion);
        animationView=findViewById(R.id.animationView);
        // Initial state: form, bottom bar and start button visible, loading layout hidden and its
        // animation stopped. Call_Api inverts this and the error paths restore it.
        animationView.cancelAnimation();
        scrollViewconvert.setVisibility(View.VISIBLE);
        ConvertLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        startConverstion.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
        adsLayout.setVisibility(View.VISIBLE);

        Resources res=getResources();
        // Each category fills ty from its own string array. Video offers video, then audio, then
        // image formats, in that order. If type matches none of the six names, ty stays empty, the
        // spinner has no entries, convert_type stays "Select", and pressing start only shows the
        // snackbar.
        if (type.equals("Image")) {
            typArray=res.getStringArray(R.array.Image);
            for(int i=0;i<typArray.length;i++){
                ty.add(""+typArray[i]);
            }
        }else if (type.equals("Video")) {
            typArray=res.getStringArray(R.array.Video);
            for(int i=0;i<typArray.length;i++){
                ty.add(""+typArray[i]);
            }
            typArray=res.getStringArray(R.array.Audio);
            for(int i=0;i<typArray.length;i++){
                ty.add(""+typArray[i]);
            }
            typArray=res.getStringArray(R.array.Image);
            for(int i=0;i<typArray.length;i++){
                ty.add(""+typArray[i]);
            }
        }else if (type.equals("Audio")) {
            typArray=res.getStringArray(R.array.Audio);
            for(int i=0;i<typArray.length;i++){
                ty.add(""+typArray[i]);
            }
        }else if (type.equals("Document")) {
            typArray=res.getStringArray(R.array.Document);
            for(int i=0;i<typArray.length;i++){
                ty.add(""+typArray[i]);
            }
        }else if (type.equals("E-Book")) {
            typArray=res.getStringArray(R.array.E_Book);
            for(int i=0;i<typArray.length;i++){
                ty.add(""+typArray[i]);
            }
        }else if (type.equals("Archive")) {
            typArray=res.getStringArray(R.array.Archive);
            for(int i=0;i<typArray.length;i++){
                ty.add(""+typArray[i]);
            }
        }
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Indexing ty directly is valid because the adapter below wraps this same list.
                convert_type=ty.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,ty);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
        spin.setAdapter(spinnerArrayAdapter);

        startConverstion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the upload until the spinner has reported a selection.
                if(convert_type.equals("Select")){
                    Snackbar.make(parentLayout, "Select Convert Type Also ", Snackbar.LENGTH_LONG).show();
                }else {
                    Call_Api(convert_type);
                }
            }
        });

    }
    /**
     * Wraps a plain string as a form-data text part for the multipart request.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                okhttp3.MultipartBody.FORM, descriptionString);
    }

    /**
     * The request body is built from the file field as generic binary data, and the part uses that
     * file's own name as its filename.
     */
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                     MediaType.parse("application/octet-stream"),
                        file
                );

        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }
    /**
     * Runs on the UI thread from the start button. The Retrofit client is rebuilt on every call,
     * and the response is handled asynchronously in the callback below.
     */
    public void Call_Api(String convert_t) {
        animationView.playAnimation();
        scrollViewconvert.setVisibility(View.INVISIBLE);
        ConvertLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        startConverstion.setVisibility(View.INVISIBLE);
        adsLayout.setVisibility(View.GONE);
        // Connecting and reading the response may each take up to 200 seconds before onFailure
        // fires with a timeout.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(200, TimeUnit.SECONDS)
                .connectTimeout(200, TimeUnit.SECONDS).build();

        // The base URL comes from the main_uri string resource. The success path prepends the same
        // value to the returned file path to form the download URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.main_uri))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        jsonPlaceHolderApi = retrofit.create(JsonPlaceHolderApi.class);

        // "convert_type" and "file_to_convert" are the form field names sent with the request.
        Map<String, RequestBody> map = new HashMap<>();
        RequestBody convertTypePart=createPartFromString(convert_t);
        map.put("convert_type", convertTypePart);
        Uri fileUri=Uri.fromFile(file);
        MultipartBody.Part part = prepareFilePart("file_to_convert", fileUri);
        // Stored in the field before enqueueing so that onDestroy can cancel it.
        call = jsonPlaceHolderApi.uploadFileWithPartMap(map, part);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An error status has no body(): it takes the same way back to the form.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the whole body at once and consumes it, so the text is kept
                    // in a local for logging and parsing.
                    String ResponseString = response.body().string();
                    Log.v("appdebug",""+ResponseString);

                    JSONObject jsonObjectMain = new JSONObject(ResponseString);
                    // The "success" value is read as a string and parsed to an int. Only the value
                    // 1 counts as success.
                    success=Integer.parseInt(jsonObjectMain.getString("success"));

                    if (success==1) {
                        converted_files=jsonObjectMain.getJSONArray("converted_files");
                        // Only the first converted entry is used. Example: an entry of
                        // "uploads/out.png" gives down_url = main_uri + "uploads/out.png" and
                        // fileName = "out.png".
                        String down_url= getString(R.string.main_uri)+converted_files.getString(0);
                        String fileName= converted_files.getString(0).replace("uploads/","");

                        animationView.cancelAnimation();

                        // The chosen format travels as an extra. This screen finishes, so going
                        // back does not return to a form whose upload is already done.
                        Intent intent = new Intent(getApplicationContext(), DownloadScreen.class);
                        intent.putExtra("convert_type", convert_t);
                        intent.putExtra("down_url", down_url);
                        intent.putExtra("fileName", fileName);
                        startActivity(intent);
                        finish();
                    }else {
                        // Any success value other than 1 restores the form. Unlike onCreate, it
                        // leaves the ad layout hidden.
                        animationView.cancelAnimation();
                        scrollViewconvert.setVisibility(View.VISIBLE);
                        ConvertLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        startConverstion.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.INVISIBLE);
                        adsLayout.setVisibility(View.GONE);
                        Snackbar.make(parentLayout, "Try Another File or format !", Snackbar.LENGTH_LONG).show();
                    }
                } catch (IOException | JSONException e) {
                    Log.d("appdebug",e.getMessage());
                    e.printStackTrace();
                    animationView.cancelAnimation();
                    scrollViewconvert.setVisibility(View.VISIBLE);
                    ConvertLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    startConverstion.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.INVISIBLE);
                    adsLayout.setVisibility(View.GONE);
                    Snackbar.make(parentLayout, "Try Another File or format !", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Canceled by onDestroy: the screen is gone.
                if (call.isCanceled()) {
                    return;
                }
                // Network errors and timeouts end here. The message differs slightly from the
                // server-rejection case.
                Log.d("appdebug",throwable.getMessage());
                animationView.cancelAnimation();
                scrollViewconvert.setVisibility(View.VISIBLE);
                ConvertLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                startConverstion.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.INVISIBLE);
                adsLayout.setVisibility(View.GONE);
                Snackbar.make(parentLayout, "Try Another File or format Error !", Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit deliver onFailure with isCanceled() true, which that callback
        // ignores.
        super.onDestroy();
        // Leaving the screen drops the upload, so no answer reaches it afterwards.
        if (call != null) {
            call.cancel();
        }
    }
}
