/*
 * Wraps a single HTTPS JSON endpoint so that callers can invoke named server operations as plain
 * Java calls. Each public method packs its String arguments into a parameters object and wraps
 * that in an envelope naming the interface "RestAPI" and the operation. It then hands the
 * serialized text to postJson, which POSTs it to Handler1.ashx on the configured host. readStream
 * turns the reply body into a String, and the calling method parses that as a JSONObject.
 * toJsonValue converts each argument on the way in; for String arguments it passes the text
 * through or maps null to JSONObject.NULL. The only shared state is the host field, read afresh by
 * each request, so nothing from one call carries into the next.
 */
package com.syrero.restapi_call;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A client holds no connection between calls. Each operation creates a new HttpURLConnection, so
 * methods can be called in any order and need no setup beyond the constructor.
 */
public class RestApiClient {

    String host = "";
    public final String baseUrl;

    /**
     * No validation is done here. A null host yields the literal text "null" in both URLs, and any
     * port or path inside the string is carried into them as given.
     */
    public RestApiClient(String host){
        this.host = host;
        this.baseUrl = "https://" + host + "/";
    }

    /**
     * Maps a Java value to something org.json can store, recursing through collections and
     * getter-based objects. Null becomes JSONObject.NULL because putting a plain null into a
     * JSONObject removes the key instead of storing it. Mapping it this way keeps every parameter
     * key present in the request, with JSON null as its value.
     */
    private Object toJsonValue(Object paramValue) {
        Object jsonValue;

        if (paramValue == null) return JSONObject.NULL;
        // Exact class check. String is final, so this matches every String, and the value is
        // stored unchanged.
        if (paramValue.getClass() == String.class) {
            jsonValue = paramValue;
        } else if (Number.class.isInstance(paramValue)) {
            // Numbers are sent as JSON strings, not JSON numbers: Integer 42 becomes "42" and
            // Double 2.5 becomes "2.5".
            jsonValue = String.valueOf(paramValue);
        } else if (Date.class.isInstance(paramValue)) {
            // A new formatter is built on each call and uses the JVM default time zone. The
            // pattern uses hh, the 1–12 hour field, so a local time of 14:05:09 renders its time
            // part as "02:05:09".
            jsonValue = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss", new Locale("en", "USA")).format(((Date)paramValue));
        } else if (Collection.class.isInstance(paramValue)) {
            // Raw Collection type, so elements of any kind are accepted and each is converted
            // recursively. A list of two Strings followed by a null becomes a JSON array of two
            // strings and a JSON null, in the collection's iteration order.
            Collection collectionValue = (Collection)paramValue;
            JSONArray jsonArray = new JSONArray();
            for(Object item: collectionValue) {
                jsonArray.put(toJsonValue(item));
            }

            jsonValue = jsonArray;
        } else {
            // Other objects: serialize the public getters declared by their own class
            Map<String, Object> objectValues = new HashMap<String, Object>();
            // getMethods returns only public methods, including inherited ones. The filter below
            // keeps only those declared by the value's own class, so getters inherited from a
            // superclass are not serialized.
            Method[] methods = paramValue.getClass().getMethods();
            JSONObject jsonObject = null;
            for(Method method: methods){
                // Comparing the whole modifier set to PUBLIC excludes public methods that also
                // carry static, final, synchronized or other flags. Any name starting with "get"
                // qualifies, including methods that take parameters.
                if(method.getDeclaringClass() == paramValue.getClass() &&
                        method.getModifiers() == Modifier.PUBLIC &&
                        method.getName().startsWith("get")){
                    String name = method.getName();
                    // Drops the "get" prefix and keeps the rest with its case, so getFirstName
                    // yields the key "FirstName".
                    String pName = name.substring(3);

                    try{
                        // Passing null as the argument array calls a no-argument getter. A getter
                        // that needs arguments, or one that throws, lands in the catch and its
                        // property is left out.
                        Object o = method.invoke(paramValue, (Object[])null);
                        // The getter's result is converted recursively, so nested beans become
                        // nested JSON objects and a null result becomes JSONObject.NULL.
                        objectValues.put(pName, toJsonValue(o));
                        // Rebuilt from the map after each successful getter, so the last build
                        // holds all gathered properties. If no getter qualifies or all of them
                        // fail, jsonObject stays null and null is returned instead of an empty
                        // object.
                        jsonObject = new JSONObject(objectValues);
                    }
                    catch(Exception e){
                        // Errors are only printed, and conversion carries on with the remaining
                        // getters.
                        e.printStackTrace();
                    }
                }
            }

            jsonValue = jsonObject;
        }

        return jsonValue;
    }

    /**
     * Drains the stream to its end as UTF-8 text in 4096-character chunks and returns the whole
     * body as one String. Read errors propagate to the caller as IOException.
     */
    private static String readStream(InputStream streamValue) throws IOException {
        String resultValue = "";
        StringBuilder sb = new StringBuilder();

        try {
            // Read the response to a string
            InputStreamReader isr = new InputStreamReader(streamValue, "UTF-8");
            int charRead;
            char[] inBuff = new char[4096];
            while (true){
                charRead = isr.read(inBuff);
                // read returns -1 only at end of stream, and that is the sole way out of the loop.
                if (charRead == -1) {
                    break;
                }

                // A zero-length read appends nothing, and the loop simply reads again.
                if (charRead > 0){
                    sb.append(inBuff, 0, charRead);
                }
            }

            resultValue = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return resultValue;
    }

    /**
     * Sends one request body and returns the response body as text. The URL is rebuilt from host
     * on each call, with the fixed path Handler1.ashx.
     */
    private String postJson(String requestStr) throws IOException{
        URL url = new URL("https://" + this.host + "/Handler1.ashx");
        HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();

        httpCon.setRequestMethod("POST");
        // 60000 ms is a 60-second limit on establishing the connection only. No read timeout is
        // set, so waiting for the reply uses the connection's default.
        httpCon.setConnectTimeout(60000);
        // setDoOutput must be true before getOutputStream is called, or writing a body is refused.
        // The connection is actually opened when getOutputStream is first called.
        httpCon.setDoOutput(true);
        httpCon.setDoInput(true);
        OutputStreamWriter out = new OutputStreamWriter(httpCon.getOutputStream());
        out.write(requestStr);
        // Pushes the writer's buffered text to the connection before the response is requested.
        // Without it, part of the body could still sit in the writer when getInputStream sends the
        // request.
        out.flush();

        // getInputStream throws an IOException when the server answers with an error status such
        // as 404 or 500. Callers therefore see a failed call rather than an error body.
        return readStream(httpCon.getInputStream());
    }

    /**
     * Takes no input and sends an empty parameters object, giving a body such as
     * {"interface":"RestAPI","method":"GetDepartmentDetails","parameters":{}}.
     */
    public JSONObject getDepartmentDetails()
            throws IOException, JSONException {
        JSONObject params = new JSONObject();
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetDepartmentDetails");
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        // Parsing throws JSONException if the reply is not a JSON object, for example an empty
        // body or a top-level array. That exception, and any IOException from postJson, reach the
        // caller unchanged.
        return new JSONObject(responseStr);
    }

    /**
     * With userName "u1" the request carries the parameters {"userName":"u1"}. A null userName
     * still sends the key, with JSON null as its value.
     */
    public JSONObject getUserDetails(String userName) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetUserDetails");
        params.put("userName", this.toJsonValue(userName));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Sends both credentials inside the parameters object of one request body and returns the
     * server's JSON reply as is.
     */
    public JSONObject userAuthentication(String userName, String password) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "UserAuthentication");
        params.put("userName", this.toJsonValue(userName));
        params.put("passsword", this.toJsonValue(password));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Key names follow the server's spelling rather than the Java parameters: the image goes under
     * "Upload_Image_base64" and the code under "EMP_CODE". The Base64 text is passed through
     * untouched, so its full length ends up inside the request string built in memory.
     */
    public JSONObject employeeAdharCardImageSend(String upload_image_base64, String emp_code, String adhar_no) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "Employee_adhar_card_image_send");
        params.put("Upload_Image_base64", this.toJsonValue(upload_image_base64));
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        params.put("adhar_no", this.toJsonValue(adhar_no));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * All four arguments are sent under keys spelled exactly like the Java parameters.
     */
    public JSONObject createNewAccount(String firstName, String lastName, String userName, String password) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "CreateNewAccount");
        params.put("firstName", this.toJsonValue(firstName));
        params.put("lastName", this.toJsonValue(lastName));
        params.put("userName", this.toJsonValue(userName));
        params.put("password", this.toJsonValue(password));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Dates and the leave count are passed as Strings and forwarded verbatim. No parsing or range
     * check happens on the client side.
     */
    public JSONObject houskeepingEmployeeLeaveApply(String emp_code, String reporting_to, String reason_for_leave, String start_date, String end_date, String number_of_leave) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "Houskeeping_Employee_Leave_Apply");
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        params.put("Reporting_to", this.toJsonValue(reporting_to));
        params.put("Reason_for_leave", this.toJsonValue(reason_for_leave));
        params.put("Start_date", this.toJsonValue(start_date));
        params.put("End_date", this.toJsonValue(end_date));
        params.put("Number_of_leave", this.toJsonValue(number_of_leave));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Differs from houskeepingEmployeeLeaveApply by the operation name and by the extra
     * "LeaveType" and "Balance_leave" keys. The keys the two methods share use the same spellings.
     */
    public JSONObject employeeLeaveApply(String emp_code, String leaveType, String reporting_to, String reason_for_leave, String balance_leave, String start_date, String end_date, String number_of_leave) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "Employee_Leave_Apply");
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        params.put("LeaveType", this.toJsonValue(leaveType));
        params.put("Reporting_to", this.toJsonValue(reporting_to));
        params.put("Reason_for_leave", this.toJsonValue(reason_for_leave));
        params.put("Balance_leave", this.toJsonValue(balance_leave));
        params.put("Start_date", this.toJsonValue(start_date));
        params.put("End_date", this.toJsonValue(end_date));
        params.put("Number_of_leave", this.toJsonValue(number_of_leave));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Nine fields in all. Each scan_ argument goes under the key of the same name, and only the
     * employee code is renamed, to "EMP_CODE".
     */
    public JSONObject employeeAdharCardScanningDetails(String emp_code, String scan_uid, String scan_name, String scan_gender, String scan_villageTehsil, String scan_district, String scan_state, String scan_postCode, String scan_dobrith) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "Employee_adhar_card_scanning_details");
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        params.put("scan_uid", this.toJsonValue(scan_uid));
        params.put("scan_name", this.toJsonValue(scan_name));
        params.put("scan_gender", this.toJsonValue(scan_gender));
        params.put("scan_villageTehsil", this.toJsonValue(scan_villageTehsil));
        params.put("scan_district", this.toJsonValue(scan_district));
        params.put("scan_state", this.toJsonValue(scan_state));
        params.put("scan_postCode", this.toJsonValue(scan_postCode));
        params.put("scan_dobrith", this.toJsonValue(scan_dobrith));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Here the employee code key is lowercase "emp_code", unlike the "EMP_CODE" used by the leave
     * and image operations. Each key string must match the server's spelling exactly, since the
     * Java parameter names play no part in the body.
     */
    public JSONObject employeeAttendanceApplyNew(String unit_unitlatitude, String unit_unitlongtitude, String unit_distance, String unit_empaddress, String unit_emplatitude, String unit_emplongtitude, String emp_code, String mobile_imei, String attendances_click, String Upload_Image_base64, String indicate_offline_online, String offline_date) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "Employee_Attendance_Apply_New");
        params.put("unit_unitlatitude", this.toJsonValue(unit_unitlatitude));
        params.put("unit_unitlongtitude", this.toJsonValue(unit_unitlongtitude));
        params.put("unit_distance", this.toJsonValue(unit_distance));
        params.put("unit_empaddress", this.toJsonValue(unit_empaddress));
        params.put("unit_emplatitude", this.toJsonValue(unit_emplatitude));
        params.put("unit_emplongtitude", this.toJsonValue(unit_emplongtitude));
        params.put("emp_code", this.toJsonValue(emp_code));
        params.put("mobile_imei", this.toJsonValue(mobile_imei));
        params.put("attendances_click", this.toJsonValue(attendances_click));
        params.put("Upload_Image_base64", this.toJsonValue(Upload_Image_base64));
        params.put("indicate_offline_online", this.toJsonValue(indicate_offline_online));
        params.put("offline_date", this.toJsonValue(offline_date));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * The ten answers are sent as ten separate keys, quesservice_1_ans through quesservice_10_ans,
     * rather than as an array.
     */
    public JSONObject serviceQualityRatingData(String client_code, String unit_code, String emp_code, String quesservice_1_ans, String quesservice_2_ans, String quesservice_3_ans, String quesservice_4_ans, String quesservice_5_ans, String quesservice_6_ans, String quesservice_7_ans, String quesservice_8_ans, String quesservice_9_ans, String quesservice_10_ans, String remarks) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "service_quality_rating_data");
        params.put("client_code", this.toJsonValue(client_code));
        params.put("unit_code", this.toJsonValue(unit_code));
        params.put("emp_code", this.toJsonValue(emp_code));
        params.put("quesservice_1_ans", this.toJsonValue(quesservice_1_ans));
        params.put("quesservice_2_ans", this.toJsonValue(quesservice_2_ans));
        params.put("quesservice_3_ans", this.toJsonValue(quesservice_3_ans));
        params.put("quesservice_4_ans", this.toJsonValue(quesservice_4_ans));
        params.put("quesservice_5_ans", this.toJsonValue(quesservice_5_ans));
        params.put("quesservice_6_ans", this.toJsonValue(quesservice_6_ans));
        params.put("quesservice_7_ans", this.toJsonValue(quesservice_7_ans));
        params.put("quesservice_8_ans", this.toJsonValue(quesservice_8_ans));
        params.put("quesservice_9_ans", this.toJsonValue(quesservice_9_ans));
        params.put("quesservice_10_ans", this.toJsonValue(quesservice_10_ans));
        params.put("remarks", this.toJsonValue(remarks));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Seven image/path pairs are sent as flat keys ques_image_N and ques_path_N, for N from 1 to
     * 7.
     */
    public JSONObject joiningDocumentList(String emp_code, String ques_image_1, String ques_path_1, String ques_image_2, String ques_path_2, String ques_image_3, String ques_path_3, String ques_image_4, String ques_path_4, String ques_image_5, String ques_path_5, String ques_image_6, String ques_path_6, String ques_image_7, String ques_path_7) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "Joining_documentList");
        params.put("emp_code", this.toJsonValue(emp_code));
        params.put("ques_image_1", this.toJsonValue(ques_image_1));
        params.put("ques_path_1", this.toJsonValue(ques_path_1));
        params.put("ques_image_2", this.toJsonValue(ques_image_2));
        params.put("ques_path_2", this.toJsonValue(ques_path_2));
        params.put("ques_image_3", this.toJsonValue(ques_image_3));
        params.put("ques_path_3", this.toJsonValue(ques_path_3));
        params.put("ques_image_4", this.toJsonValue(ques_image_4));
        params.put("ques_path_4", this.toJsonValue(ques_path_4));
        params.put("ques_image_5", this.toJsonValue(ques_image_5));
        params.put("ques_path_5", this.toJsonValue(ques_path_5));
        params.put("ques_image_6", this.toJsonValue(ques_image_6));
        params.put("ques_path_6", this.toJsonValue(ques_path_6));
        params.put("ques_image_7", this.toJsonValue(ques_image_7));
        params.put("ques_path_7", this.toJsonValue(ques_path_7));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Nineteen String fields, including an image under "Emp_intimeimage", go out as one flat
     * parameters object keyed by the Java parameter names. Renaming a parameter therefore leaves
     * the wire format alone, but editing a key string changes it.
     */
    public JSONObject tabEmployeeAttendancesSend(String EmpCode, String EmpName, String EmpDesignation, String EmpDesignation_code, String SupervisorEmpCode, String EmpShift, String Emppunctuality, String Empuniforms, String Empcap, String Empshoes, String Empbelt, String Empidcard, String Empshaving, String Emphairs, String Empnails, String Empbriefing, String Empremarks, String Emp_intimeimage, String Emp_location) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "TABEmployeeattendances_send");
        params.put("EmpCode", this.toJsonValue(EmpCode));
        params.put("EmpName", this.toJsonValue(EmpName));
        params.put("EmpDesignation", this.toJsonValue(EmpDesignation));
        params.put("EmpDesignation_code", this.toJsonValue(EmpDesignation_code));
        params.put("SupervisorEmpCode", this.toJsonValue(SupervisorEmpCode));
        params.put("EmpShift", this.toJsonValue(EmpShift));
        params.put("Emppunctuality", this.toJsonValue(Emppunctuality));
        params.put("Empuniforms", this.toJsonValue(Empuniforms));
        params.put("Empcap", this.toJsonValue(Empcap));
        params.put("Empshoes", this.toJsonValue(Empshoes));
        params.put("Empbelt", this.toJsonValue(Empbelt));
        params.put("Empidcard", this.toJsonValue(Empidcard));
        params.put("Empshaving", this.toJsonValue(Empshaving));
        params.put("Emphairs", this.toJsonValue(Emphairs));
        params.put("Empnails", this.toJsonValue(Empnails));
        params.put("Empbriefing", this.toJsonValue(Empbriefing));
        params.put("Empremarks", this.toJsonValue(Empremarks));
        params.put("Emp_intimeimage", this.toJsonValue(Emp_intimeimage));
        params.put("Emp_location", this.toJsonValue(Emp_location));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Arguments map one-to-one onto keys of the same name. current_address sits between the fifth
     * and sixth image/path pairs, as it does in the signature.
     */
    public JSONObject siteAudioData(String emp_code, String client_code, String unit_code, String grade_name, String ques_1_ans, String ques_2_ans, String ques_3_ans, String ques_4_ans, String ques_5_ans, String ques_6_ans, String remarks, String ques_image_1, String ques_path_1, String ques_image_2, String ques_path_2, String ques_image_3, String ques_path_3, String ques_image_4, String ques_path_4, String ques_image_5, String ques_path_5, String current_address, String ques_image_6, String ques_path_6) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "site_audio_data");
        params.put("emp_code", this.toJsonValue(emp_code));
        params.put("client_code", this.toJsonValue(client_code));
        params.put("unit_code", this.toJsonValue(unit_code));
        params.put("grade_name", this.toJsonValue(grade_name));
        params.put("ques_1_ans", this.toJsonValue(ques_1_ans));
        params.put("ques_2_ans", this.toJsonValue(ques_2_ans));
        params.put("ques_3_ans", this.toJsonValue(ques_3_ans));
        params.put("ques_4_ans", this.toJsonValue(ques_4_ans));
        params.put("ques_5_ans", this.toJsonValue(ques_5_ans));
        params.put("ques_6_ans", this.toJsonValue(ques_6_ans));
        params.put("remarks", this.toJsonValue(remarks));
        params.put("ques_image_1", this.toJsonValue(ques_image_1));
        params.put("ques_path_1", this.toJsonValue(ques_path_1));
        params.put("ques_image_2", this.toJsonValue(ques_image_2));
        params.put("ques_path_2", this.toJsonValue(ques_path_2));
        params.put("ques_image_3", this.toJsonValue(ques_image_3));
        params.put("ques_path_3", this.toJsonValue(ques_path_3));
        params.put("ques_image_4", this.toJsonValue(ques_image_4));
        params.put("ques_path_4", this.toJsonValue(ques_path_4));
        params.put("ques_image_5", this.toJsonValue(ques_image_5));
        params.put("ques_path_5", this.toJsonValue(ques_path_5));
        params.put("current_address", this.toJsonValue(current_address));
        params.put("ques_image_6", this.toJsonValue(ques_image_6));
        params.put("ques_path_6", this.toJsonValue(ques_path_6));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Twenty-six fields cover personal, bank and document data. Each goes out under the key
     * spelled like its Java parameter, with every image and its path sent as separate keys.
     */
    public JSONObject newEmployeeRequirementForm(String emp_code, String client_code, String unit_code, String grade_name, String employee_name, String father_name, String dob, String gender, String doj, String blood_group, String working_hours, String address, String mobile_no, String bank_holder_name, String account_no, String branch_name, String ifsc_code, String adhar_no, String adhar_image, String adhar_imgpath, String emp_image, String emp_imgpath, String police_image, String police_imgpath, String bankbook_image, String bankbook_imgpath) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "new_employee_requirement_form");
        params.put("emp_code", this.toJsonValue(emp_code));
        params.put("client_code", this.toJsonValue(client_code));
        params.put("unit_code", this.toJsonValue(unit_code));
        params.put("grade_name", this.toJsonValue(grade_name));
        params.put("employee_name", this.toJsonValue(employee_name));
        params.put("father_name", this.toJsonValue(father_name));
        params.put("dob", this.toJsonValue(dob));
        params.put("gender", this.toJsonValue(gender));
        params.put("doj", this.toJsonValue(doj));
        params.put("blood_group", this.toJsonValue(blood_group));
        params.put("working_hours", this.toJsonValue(working_hours));
        params.put("address", this.toJsonValue(address));
        params.put("mobile_no", this.toJsonValue(mobile_no));
        params.put("bank_holder_name", this.toJsonValue(bank_holder_name));
        params.put("account_no", this.toJsonValue(account_no));
        params.put("branch_name", this.toJsonValue(branch_name));
        params.put("ifsc_code", this.toJsonValue(ifsc_code));
        params.put("adhar_no", this.toJsonValue(adhar_no));
        params.put("adhar_image", this.toJsonValue(adhar_image));
        params.put("adhar_imgpath", this.toJsonValue(adhar_imgpath));
        params.put("emp_image", this.toJsonValue(emp_image));
        params.put("emp_imgpath", this.toJsonValue(emp_imgpath));
        params.put("police_image", this.toJsonValue(police_image));
        params.put("police_imgpath", this.toJsonValue(police_imgpath));
        params.put("bankbook_image", this.toJsonValue(bankbook_image));
        params.put("bankbook_imgpath", this.toJsonValue(bankbook_imgpath));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Uses the same single "userName" parameter as getUserDetails; only the operation name
     * differs.
     */
    public JSONObject getLeaveDetails(String userName) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetLeaveDetails");
        params.put("userName", this.toJsonValue(userName));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * select_date is forwarded as given under "SELECT_DATE". Its format is not checked before
     * sending.
     */
    public JSONObject getSalaryData(String emp_code, String select_date) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetSalaryData");
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        params.put("SELECT_DATE", this.toJsonValue(select_date));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Mirrors employeeAdharCardImageSend, sending "pan_no" in place of "adhar_no".
     */
    public JSONObject employeePanCardImageSend(String upload_image_base64, String emp_code, String pan_no) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "Employee_pan_card_image_send");
        params.put("Upload_Image_base64", this.toJsonValue(upload_image_base64));
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        params.put("pan_no", this.toJsonValue(pan_no));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Coordinates arrive as Strings and are sent as JSON strings, not numbers, because toJsonValue
     * returns a String argument unchanged.
     */
    public JSONObject employeeGeolocationLatLong(String emp_code, String emp_latitude, String emp_longtitude, String current_address) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "Employee_geolocation_lat_long");
        params.put("emp_code", this.toJsonValue(emp_code));
        params.put("emp_latitude", this.toJsonValue(emp_latitude));
        params.put("emp_longtitude", this.toJsonValue(emp_longtitude));
        params.put("current_address", this.toJsonValue(current_address));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Only the employee code is sent, under "EMP_CODE". The reply is returned without checking
     * which fields it holds.
     */
    public JSONObject getUnitLatitudeLongitudeDistance(String emp_code) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "Getunit_Lattitude_Longtitude_Distance");
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Uses the same parameter keys as getSalaryData, sent to a different operation.
     */
    public JSONObject getAttendanceDetails(String emp_code, String select_date) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetAttendanceDetails");
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        params.put("SELECT_DATE", this.toJsonValue(select_date));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Sends three lookup keys. Any null argument is sent as JSON null rather than omitted.
     */
    public JSONObject getUserContactDetails(String client_code, String unit_code, String userName) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetUserContactDetails");
        params.put("client_code", this.toJsonValue(client_code));
        params.put("unit_code", this.toJsonValue(unit_code));
        params.put("userName", this.toJsonValue(userName));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * A one-parameter lookup keyed by "EMP_CODE".
     */
    public JSONObject getPoliceVerification(String emp_code) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetPoliceVerification");
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * The leave type goes under "Leave_type", a different spelling from the "LeaveType" key used
     * by employeeLeaveApply.
     */
    public JSONObject getEmployeeLeaveBalance(String emp_code, String leave_type) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetEmployeeLeaveBalance");
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        params.put("Leave_type", this.toJsonValue(leave_type));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Shares the "EmpCode" and "EmpName" keys with tabEmployeeAttendancesSend and adds only the
     * image, under "Emp_outimage".
     */
    public JSONObject tabEmployeeAttendancesOuttimeMark(String EmpCode, String EmpName, String Emp_outimage) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "TABEmployeeattendances_outtimeMark");
        params.put("EmpCode", this.toJsonValue(EmpCode));
        params.put("EmpName", this.toJsonValue(EmpName));
        params.put("Emp_outimage", this.toJsonValue(Emp_outimage));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * A one-parameter lookup keyed by "EMP_CODE", like getPoliceVerification.
     */
    public JSONObject getUniformForm(String emp_code) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetUniform_form");
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Like employeePhotoImageSend, it sends two keys: the Base64 text and "EMP_CODE".
     */
    public JSONObject policeVerificationImageUpload(String upload_image_base64, String emp_code) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "Police_verification_image_upload");
        params.put("Upload_Image_base64", this.toJsonValue(upload_image_base64));
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Sends all three identifying values together in a single request, with lowercase keys.
     */
    public JSONObject forgetPassword(String emp_code, String birth_day, String adhar_card) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "ForgetPassword");
        params.put("emp_code", this.toJsonValue(emp_code));
        params.put("birth_day", this.toJsonValue(birth_day));
        params.put("adhar_card", this.toJsonValue(adhar_card));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * A userName-only lookup with the same request shape as getUserDetails.
     */
    public JSONObject getAdharPolicePanApprovedComment(String userName) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetAdharPolicePanApprovedComment");
        params.put("userName", this.toJsonValue(userName));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    public JSONObject employeePhotoImageSend(String upload_image_base64, String emp_code) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "Employee_photo_image_send");
        params.put("Upload_Image_base64", this.toJsonValue(upload_image_base64));
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * The extinguisher type is sent alongside the image as its own key, "type_extinguisher".
     */
    public JSONObject employeeFireExtinguisherImageSend(String type_extinguisher,String upload_image_base64, String emp_code) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "Employee_fire_extinguisher_image_send");
        params.put("type_extinguisher", this.toJsonValue(type_extinguisher));
        params.put("Upload_Image_base64", this.toJsonValue(upload_image_base64));
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * A userName-only lookup; any date in the reply is returned as whatever JSON the server sends,
     * with no parsing here.
     */
    public JSONObject getPoliceValidDate(String userName) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetPoliceValidDate");
        params.put("userName", this.toJsonValue(userName));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Has the same request shape as employeePhotoImageSend, with a different operation name.
     */
    public JSONObject employeeWorkingImageSend(String upload_image_base64, String emp_code) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "Employee_woring_image_send");
        params.put("Upload_Image_base64", this.toJsonValue(upload_image_base64));
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    public JSONObject getSuiteAuditComment(String userName) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetSuiteAuditComment");
        params.put("userName", this.toJsonValue(userName));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * The flag goes under "employeerequirementflag" as a String. Any value, including null, is
     * forwarded without interpretation.
     */
    public JSONObject getClientList(String userName, String employeerequirementflag) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetClientList");
        params.put("userName", this.toJsonValue(userName));
        params.put("employeerequirementflag", this.toJsonValue(employeerequirementflag));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    public JSONObject getOperationSiteAuditSchedule(String userName) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetOperationSiteauditschedule");
        params.put("userName", this.toJsonValue(userName));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Sends client_code and userName under keys of the same names.
     */
    public JSONObject getClientUnitList(String client_code, String userName) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetClientUnitList");
        params.put("client_code", this.toJsonValue(client_code));
        params.put("userName", this.toJsonValue(userName));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    public JSONObject getTravellingExpensesMode(String userName) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "Gettravellingexpensesmode");
        params.put("userName", this.toJsonValue(userName));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Takes unit_code before client_code, the reverse of the argument order in getClientUnitList.
     * A call with the two swapped still compiles, because both are Strings.
     */
    public JSONObject getClientUnitGradeList(String unit_code, String client_code) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetClientUnitGradeList");
        params.put("unit_code", this.toJsonValue(unit_code));
        params.put("client_code", this.toJsonValue(client_code));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Uses the lowercase "emp_code" key, unlike the "EMP_CODE" key in getUserDetails-style code
     * lookups such as getPoliceVerification.
     */
    public JSONObject getUserContactFieldDetails(String emp_code) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetUserContactFieldDetails");
        params.put("emp_code", this.toJsonValue(emp_code));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * leave_status is forwarded verbatim alongside "EMP_CODE".
     */
    public JSONObject getHKEmployeeLeaveApplyNotification(String emp_code, String leave_status) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetHKEmployeeLeaveApplyNotification");
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        params.put("leave_status", this.toJsonValue(leave_status));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * The key here is "super_emp_code", unlike the "EMP_CODE" or "emp_code" keys used elsewhere.
     */
    public JSONObject getTabEmployeeAttendancesDetails(String super_emp_code) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetTabEmployeeAttendancesDetails");
        params.put("super_emp_code", this.toJsonValue(super_emp_code));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * A userName-only lookup with the same request shape as getSuiteAuditComment.
     */
    public JSONObject getServiceRatingComment(String userName) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetServiceRatingComment");
        params.put("userName", this.toJsonValue(userName));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Uses the lowercase "emp_code" key, as getUserContactFieldDetails does.
     */
    public JSONObject getEmployeeDocumentList(String emp_code) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetEmployeeDocumentList");
        params.put("emp_code", this.toJsonValue(emp_code));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }

    /**
     * Uses the uppercase "EMP_CODE" key, like getUniformForm.
     */
    public JSONObject getFireExtinguisherNotification(String emp_code) throws IOException, JSONException {
        JSONObject params = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("interface", "RestAPI");
        jsonRequest.put("method", "GetFireExtinguisherNotification");
        params.put("EMP_CODE", this.toJsonValue(emp_code));
        jsonRequest.put("parameters", params);

        String responseStr = postJson(jsonRequest.toString());
        return new JSONObject(responseStr);
    }
}
