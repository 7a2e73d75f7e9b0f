/*
 * Checks five runtime permissions on Android 6.0 and later and requests the missing ones. When the
 * system would not show its own rationale for some of them, an explanation alert is shown first.
 * addPermission collects each missing permission and reports when no rationale is available. show
 * builds the message and triggers the request, while validaPermissao only reports whether all five
 * are granted. The outcome reaches the activity's onRequestPermissionsResult under
 * REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS.
 */
package jalvetec.com.br.sgdmlg.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class CheckReadPermission {

    public static boolean status = true;
    /**
     * Both request paths in show use this code, so the activity must match it in its result
     * callback.
     */
    public static int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    public static void show(final Context poContext, final AppCompatActivity activity) {
        try {

            final AppCompatActivity activity1 = activity;
            final Context context = poContext;

                    // listRequest holds every missing permission; listRequestTostring holds labels
                    // only for those where addPermission returned false.
                    List<String> listRequest = new ArrayList<>();
                    List<String> listRequestTostring = new ArrayList<>();



                    //ESCRITA
                    if (!addPermission(listRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE, activity))
                        listRequestTostring.add("SD CARD ESCRITA");

                    //LEITURA
                    if (!addPermission(listRequest, Manifest.permission.READ_EXTERNAL_STORAGE, activity))
                        listRequestTostring.add("SD CARD LEITURA");

                    //CAMERA
                    if (!addPermission(listRequest, Manifest.permission.CAMERA, activity))
                        listRequestTostring.add("CAMERA");


                    //LOCALIZAÇÃO
                    if (!addPermission(listRequest, Manifest.permission.ACCESS_FINE_LOCATION, activity))
                        listRequestTostring.add("LOCALIZAÇÃO");

                    //TELEFONE
                    if (!addPermission(listRequest, Manifest.permission.READ_PHONE_STATE, activity))
                        listRequestTostring.add("TELEFONE");

                    // Nothing happens when every permission is granted or the device is below
                    // Android 6.0, because the list is then empty.
                    if (listRequest.size() > 0) {
                        final List<String> permissionsList = listRequest;
                        // permissoes para as quais o sistema nao exibe justificativa
                        if (listRequestTostring.size() > 0) {
                            // Labels are joined with commas; with only CAMERA and LOCALIZAÇÃO
                            // missing, the message ends "acesso a CAMERA, LOCALIZAÇÃO".
                            String concatenaPermissao = "Para que o aplicativo funcione corretamente você precisa conceder acesso a " + listRequestTostring.get(0);
                            //percorre toda LISTA
                            for (int x = 1; x < listRequestTostring.size(); x++)
                                concatenaPermissao += ", " + listRequestTostring.get(x);

                            // AVISAR USUARIO Q A PERMISSAO E ESSENCIAL
                            Alerta.show(context, "Atenção", concatenaPermissao, "OK", (dialog, which) -> {
                                // valida a versao para realilzar a ação a partir da 6.0
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // Runs only when the user taps OK, because the alert's
                                    // "Cancelar" button closes it without requesting. It requests
                                    // every missing permission, not just the labelled ones.
                                    activity1.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                }
                            });
                        } else {
                            // REQUEST SO PARA M RETORNAR PARA VALIDARMOS
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Reached when every missing permission still has a rationale
                                // available, so the request goes out without the explanation
                                // alert.
                                activity.requestPermissions(listRequest.toArray(new String[listRequest.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        }
                }
        } catch (Exception erro) {
            LogTrace.logCatch(poContext, activity.getClass(), erro, true);
        }
    }


    /**
     * Adds the permission to the list whenever it is not granted, whatever the return value. It
     * returns false only on 6.0 or later for a missing permission with no rationale to show, which
     * is the case on the first request and after the user has chosen not to be asked again.
     * Otherwise it returns true, including below 6.0.
     */
    public static boolean addPermission(List<String> listRequest, String permission, AppCompatActivity activity) {
        // valida se e maior ou igual a 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                listRequest.add(permission);
                if (!activity.shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        return true;
    }

    /**
     * Ignores addPermission's return values and looks only at the list, so it returns true when
     * all five are granted or when the device is below Android 6.0.
     */
    public static boolean validaPermissao(AppCompatActivity activity) {
        List<String> listRequest = new ArrayList<>();
        addPermission(listRequest, Manifest.permission.CAMERA, activity);
        addPermission(listRequest, Manifest.permission.READ_EXTERNAL_STORAGE, activity);
        addPermission(listRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE, activity);
        addPermission(listRequest, Manifest.permission.ACCESS_FINE_LOCATION, activity);
        addPermission(listRequest, Manifest.permission.READ_PHONE_STATE, activity);

        return listRequest.size() > 0 ? false : true;
    }
}
