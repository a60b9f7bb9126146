/*
 * Converts JSON responses into the app's model objects, reading everything from the top-level
 * "Value" member. Depending on the method, Value is walked as an array of rows with one model
 * built per row, its first row is copied into a single model through setters, or it is read as a
 * boolean. Every method catches JSONException and returns what it had at that point, an empty or
 * partial list, a partly filled model, or false, so a malformed response looks like an empty one
 * to the caller. The methods share no state and can be called in any order.
 */
package com.syrero.restapi_call;

import android.util.Log;

import com.syrero.model.AttendanceData;
import com.syrero.model.AttendanceRecord;
import com.syrero.model.AttendanceRecord2;
import com.syrero.model.AuditRecord;
import com.syrero.model.BranchDetails;
import com.syrero.model.Department;
import com.syrero.model.EmployeeDocument;
import com.syrero.model.EmployeeProfile;
import com.syrero.model.ImagePayload;
import com.syrero.model.LeaveRequest;
import com.syrero.model.PanCardRequest;
import com.syrero.model.PasswordResult;
import com.syrero.model.ServiceRating;
import com.syrero.model.TravelModeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve any number of calls.
 */
public class ResponseParser {

    // Function to make Department name list
    public ArrayList<Department> parseNameList(JSONObject jsonObject) {

        ArrayList<Department> list_Dept = new ArrayList<Department>();

        try {
            // A missing or non-array Value makes getJSONArray throw, and the empty list is
            // returned with nothing logged, the same result as a genuinely empty array.
            JSONArray posts = jsonObject.getJSONArray("Value");

            // Rows are added one by one, so a bad row ends the loop but keeps earlier rows: with
            // three rows where the second lacks name, the list holds only the first department.
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // getInt throws when no is absent or cannot be read as an integer, which ends
                // parsing the same way as a missing name.
                Department department = new Department(post.getInt("no"),post.getString("name"));
                list_Dept.add(department);
            }

        }
        catch (JSONException e) {
        }

        // Never null; on failure the caller gets an empty or partial list.
        return list_Dept;
    }

    // Function to return Authentication credential ( Authentication true OR false )
    public boolean parseUserAuth(JSONObject jsonObject) {

        // false is also the result whenever Value is absent or not a boolean, so a failed parse
        // reads the same as a false answer.
        boolean status = false;

        try {
            // org.json's getBoolean accepts a JSON boolean or the strings "true" and "false" in
            // any case; any other value throws and status stays false.
            status = jsonObject.getBoolean("Value");
        }
        catch (JSONException e) {
            Log.d("JSONParser =&amp;gt; parseUserAuth", e.getMessage());
        }

        return status;
    }

    // Function to return employee login details
    public EmployeeProfile parseUserDetails(JSONObject jsonObject) {

        // Created before parsing so a profile, never null, is returned even when Value is empty or
        // malformed.
        EmployeeProfile employeeProfile = new EmployeeProfile();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");
            // Only the first row is read; an empty array makes getJSONObject(0) throw, leaving
            // every field of the profile unset.
            JSONObject post = posts.getJSONObject(0);

            // Setters run in this order and the first missing key stops them, so if GENDER were
            // absent the name through mobile number would be set and gender onward left unset.
            employeeProfile.setEmpName(post.getString("EMP_NAME"));
            employeeProfile.setEmpCode(post.getString("EMP_CODE"));
            employeeProfile.setGradeCode(post.getString("GRADE_CODE"));
            employeeProfile.setCompName(post.getString("COMP_NAME"));
            employeeProfile.setUnitName(post.getString("UNIT_NAME"));
            employeeProfile.setDeptCode(post.getString("DEPT_CODE"));
            employeeProfile.setEmpMobileNo(post.getString("EMP_MOBILE_NO"));
            employeeProfile.setGender(post.getString("GENDER"));
            employeeProfile.setShiftTime(post.getString("SHIFT_TIME"));
            employeeProfile.setJoiningDate(post.getString("JOINING_DATE"));
            employeeProfile.setBirthDate(post.getString("BIRTH_DATE"));
            employeeProfile.setReportingTo(post.getString("REPORTING_TO"));
            employeeProfile.setCompCode(post.getString("COMP_CODE"));
            employeeProfile.setUnitCode(post.getString("UNIT_CODE"));
            employeeProfile.setClientCode(post.getString("CLIENT_CODE"));
        }
        catch (JSONException e) {
            Log.d("JSONParser =&amp;gt; parseUserDetails", e.getMessage());
        }

        return employeeProfile;
    }

    // Function to return police verification details
    public ArrayList<PanCardRequest> parsePoliceVerificationList(JSONObject jsonObject) {

        ArrayList<PanCardRequest> list_Police_Verification = new ArrayList<PanCardRequest>();
        PanCardRequest panCardRequest = new PanCardRequest();

        try {
            // Any JSONException here is swallowed without logging; rows read before the failure
            // remain in the returned list.
            JSONArray posts = jsonObject.getJSONArray("Value");

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // PanCardRequest is built with four strings here, six in
                // parseSiteAuditCommentList, eight in parseOperationList and two in
                // parseVerificationNameList; Java picks the constructor by argument count, so the
                // argument order in each call must match that constructor's parameters.
                panCardRequest = new PanCardRequest(post.getString("emp_name"), post.getString("image_name"), post.getString("comments"), post.getString("police_verification_End_date"));
                list_Police_Verification.add(panCardRequest);
            }

        }
        catch (JSONException e) {
        }

        return list_Police_Verification;
    }

    // Function to return site audit comment details
    public ArrayList<PanCardRequest> parseSiteAuditCommentList(JSONObject jsonObject) {

        ArrayList<PanCardRequest> list_siteauditcomment = new ArrayList<PanCardRequest>();
        PanCardRequest siteauditcomment = new PanCardRequest();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // The six-argument constructor receives employee code, client, unit, grade,
                // comment and date in that order.
                siteauditcomment = new PanCardRequest(post.getString("emp_code"), post.getString("client_name"), post.getString("unit_name"), post.getString("grade_name"), post.getString("comment"), post.getString("cur_date"));
                list_siteauditcomment.add(siteauditcomment);
            }

        }
        catch (JSONException e) {
            // Failures here are logged, but the list is still returned with the rows read before
            // the error.
            Log.d("AsyncGetSiteauditComm", e.getMessage());
        }

        return list_siteauditcomment;
    }

    // Function to return Service Rating details
    public ArrayList<ServiceRating> parseServiceRatingList(JSONObject jsonObject) {

        ArrayList<ServiceRating> list_service_rating = new ArrayList<ServiceRating>();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // Each row needs all four keys; one missing key stops the loop and drops that row
                // and all later ones.
                ServiceRating serviceRating = new ServiceRating(post.getString("emp_code"),post.getString("client_name"),post.getString("unit_name"),post.getString("comment"));
                list_service_rating.add(serviceRating);
            }

        }
        catch (JSONException e) {
            Log.d("AsyncGetServiceRating", e.getMessage());
        }

        return list_service_rating;
    }

    // Function to return GetEmployeeDocument details
    public ArrayList<EmployeeDocument> parseEmployeeDocuments(JSONObject jsonObject) {

        ArrayList<EmployeeDocument> list_parseDocumentNameList = new ArrayList<EmployeeDocument>();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // Six document fields per row are passed positionally, so reordering these
                // getString calls changes which document each model slot holds.
                EmployeeDocument employeeDocument = new EmployeeDocument(post.getString("original_photo"),post.getString("original_adhar_card"),post.getString("emp_signature"),post.getString("original_address_proof"),post.getString("bank_passbook"),post.getString("emp_adhar_pan"));
                list_parseDocumentNameList.add(employeeDocument);
            }

        }
        catch (JSONException e) {
            Log.d("parseGetEmployeeDocument", e.getMessage());
        }

        return list_parseDocumentNameList;
    }

    // Function to return employee leave history details
    public ArrayList<LeaveRequest> parseLeaveApplicationList(JSONObject jsonObject) {

        ArrayList<LeaveRequest> list_leave_History = new ArrayList<LeaveRequest>();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // All ten fields are read with getString, which in org.json turns a numeric value
                // such as no_of_days into text, so the model receives strings only.
                LeaveRequest leaveRequest = new LeaveRequest(post.getString("emp_name"),post.getString("client_name"),post.getString("unit_name"),post.getString("grade_code"),post.getString("from_date"),post.getString("to_date"),post.getString("no_of_days"),post.getString("leave_reason"),post.getString("leave_status"),post.getString("status_comment"));
                list_leave_History.add(leaveRequest);
            }

        }
        catch (JSONException e) {
            // Logs under the same tag as parseServiceRatingList, so the tag alone cannot tell
            // which parse failed.
            Log.d("AsyncGetServiceRating", e.getMessage());
        }

        return list_leave_History;
    }

    // Function to return employee generated password details
    public ArrayList<PasswordResult> parseGeneratedPasswordList(JSONObject jsonObject){

        ArrayList<PasswordResult> list_generated_password = new ArrayList<PasswordResult>();

        try{
            JSONArray posts = jsonObject.getJSONArray("Value");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // Two fields per row; a row without new_password ends the loop and the list keeps
                // only earlier rows.
                PasswordResult passwordResult = new PasswordResult(post.getString("emp_name"),post.getString("new_password"));
                list_generated_password.add(passwordResult);
            }

        }
        catch (JSONException e) {
            Log.d("parsegenertepassword", e.getMessage());
        }
        return list_generated_password;
    }

    // Function to return Operation History details
    public ArrayList<PanCardRequest> parseOperationList(JSONObject jsonObject) {

        ArrayList<PanCardRequest> list_OperationHistory = new ArrayList<PanCardRequest>();
        PanCardRequest panCardRequest = new PanCardRequest();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // Eight values in this order map to the eight-string constructor, with state
                // passed between client name and unit name.
                panCardRequest = new PanCardRequest(post.getString("emp_code"), post.getString("client_name"), post.getString("state"), post.getString("unit_name"), post.getString("operation_date"), post.getString("start_time"), post.getString("end_time"), post.getString("comment"));
                list_OperationHistory.add(panCardRequest);
            }

        }
        catch (JSONException e) {
            Log.d("AsyncGetOperation", e.getMessage());
        }

        return list_OperationHistory;
    }

    // Function to return Verification details
    public ArrayList<PanCardRequest> parseVerificationNameList(JSONObject jsonObject) {

        ArrayList<PanCardRequest> list_Verification = new ArrayList<PanCardRequest>();
        PanCardRequest panCardRequest = new PanCardRequest();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // Only the name and end date are read, using the two-string constructor.
                panCardRequest = new PanCardRequest(post.getString("emp_name"),post.getString("police_verification_End_date"));
                list_Verification.add(panCardRequest);
            }

        }
        catch (JSONException e) {
        }

        return list_Verification;
    }

    // Function to return employee leave type details
    public ArrayList<LeaveRequest> parseLeaveTypeList(JSONObject jsonObject) {

        ArrayList<LeaveRequest> list_leave_type = new ArrayList<LeaveRequest>();
        LeaveRequest leaveRequest = new LeaveRequest();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // Three keys go to the three-string LeaveRequest constructor, a different overload
                // from the ten-string one in parseLeaveApplicationList, so both row shapes share
                // one model type.
                leaveRequest = new LeaveRequest(post.getString("LEAVE_ID"),post.getString("LEAVE_NAME"),post.getString("REPORTING_TO"));
                list_leave_type.add(leaveRequest);
            }

        }
        catch (JSONException e) {
        }

        return list_leave_type;
    }

    // Function to return employee's leave balance details
    public LeaveRequest parseEmployeeLeaveBalance(JSONObject jsonObject) {

        // Returned with only the balance fields set; an empty or malformed Value leaves both unset
        // and is logged.
        LeaveRequest leaveRequest = new LeaveRequest();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");
            JSONObject post = posts.getJSONObject(0);
            // Only the first row is used; any later rows are ignored.
            leaveRequest.setBalanceLeave(post.getString("BALANCE_LEAVE"));
            leaveRequest.setMaxNoOfLeave(post.getString("MAX_NO_OF_LEAVE"));
        }
        catch (JSONException e) {
            Log.d("JSONParser =&amp;gt; parseEmployeeLeaveBalance", e.getMessage());
        }

        return leaveRequest;
    }

    // Function to return salary slip details
    public boolean parseSalarySlip(JSONObject jsonObject) {

        boolean status = false;

        try {
            // Same contract as parseUserAuth: a missing or non-boolean Value yields false.
            status = jsonObject.getBoolean("Value");
        }
        catch (JSONException e) {
            Log.d("JSONParser =&amp;gt; parseSalary_Slip", e.getMessage());
        }

        return status;
    }

    // Function to return attendance details
    public AttendanceData parseAttendanceData(JSONObject jsonObject) {

        AttendanceData attendanceData = new AttendanceData();

        try {
            // The text form of Value is compared with "[]" before any array access, so an empty
            // array returns a default AttendanceData without throwing or logging. A missing Value
            // still throws from get and is logged, and a non-array Value passes this check and
            // then throws from getJSONArray.
            if (!jsonObject.get("Value").toString().equals("[]")) {
                JSONArray posts = jsonObject.getJSONArray("Value");
                // Only the first row feeds the nine setters; later rows are ignored, and a key
                // missing midway leaves it and all later fields unset.
                JSONObject post = posts.getJSONObject(0);

                attendanceData.setTotDaysPresent(post.getString("TOT_DAYS_PRESENT"));
                attendanceData.setTotDaysAbsent(post.getString("TOT_DAYS_ABSENT"));
                attendanceData.setTotHalfDays(post.getString("TOT_HALF_DAYS"));
                attendanceData.setTotLeaves(post.getString("TOT_LEAVES"));
                attendanceData.setWeeklyOff(post.getString("WEEKLY_OFF"));
                attendanceData.setHolidays(post.getString("HOLIDAYS"));
                attendanceData.setTotWorkingDays(post.getString("TOT_WORKING_DAYS"));
                attendanceData.setMonth(post.getString("MONTH"));
                attendanceData.setYear(post.getString("YEAR"));
            }
        }
        catch (JSONException e) {
            Log.d("JSONParser =&amp;gt; parseAttendance_data", e.getMessage());
        }

        return attendanceData;
    }

    // Function to return OFFICE latitude, longitude details
    public AttendanceRecord2 parseUnitLatLonDistance(JSONObject jsonObject) {

        AttendanceRecord2 attendanceRecord = new AttendanceRecord2();

        try {
            // Same first-row pattern: latitude, longitude and distance are stored as strings, and
            // an empty array leaves all three unset.
            JSONArray posts = jsonObject.getJSONArray("Value");
            JSONObject post = posts.getJSONObject(0);
            // getString matches key names exactly, so UNIT_LATTITUDE and UNIT_LONGTITUDE have to
            // keep the spelling used in the response for the values to be found.
            attendanceRecord.setUnitLatitude(post.getString("UNIT_LATTITUDE"));
            attendanceRecord.setUnitLongitude(post.getString("UNIT_LONGTITUDE"));
            attendanceRecord.setUnitDistance(post.getString("UNIT_DISTANCE"));
        }
        catch (JSONException e) {
            Log.d("JSONParser =&amp;gt; parseUnitLatLonDis", e.getMessage());
        }

        return attendanceRecord;
    }

    // Function to return Police Verification Status as a Boolean
    public boolean parsePoliceVerification(JSONObject jsonObject) {

        boolean status = false;

        try {
            // Returns false on a missing or non-boolean Value, the same as a false answer.
            status = jsonObject.getBoolean("Value");
        }
        catch (JSONException e) {
            Log.d("JSONParser =&amp;gt; parsePoliceVerification", e.getMessage());
        }

        return status;
    }

    // Function to return Uniform availability Status as a Boolean
    public boolean parseUniformDownload(JSONObject jsonObject) {

        boolean status = false;
        try {
            // Same boolean contract as the other status parsers, logged under its own tag.
            status = jsonObject.getBoolean("Value");
        }
        catch (JSONException e) {
            Log.d("JSONParser =&amp;gt; parseUniform_Download", e.getMessage());
        }

        return status;
    }

    // Function to return Client List Details
    public ArrayList<AuditRecord> parseClientList(JSONObject jsonObject) {

        ArrayList<AuditRecord> list_client = new ArrayList<AuditRecord>();
        AuditRecord auditRecord = new AuditRecord();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");
            // Each row becomes an AuditRecord of client name and client code; a failure is not
            // logged and returns the rows read so far.
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                auditRecord = new AuditRecord(post.getString("client_name"), post.getString("client_code"));
                list_client.add(auditRecord);
            }

        }
        catch (JSONException e) {
        }

        return list_client;
    }

    // Function to return Unit List Details
    public ArrayList<AuditRecord> parseUnitList(JSONObject jsonObject) {

        ArrayList<AuditRecord> list_client = new ArrayList<AuditRecord>();
        AuditRecord auditRecord = new AuditRecord();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // Uses the same two-string AuditRecord shape with unit name and unit code.
                auditRecord = new AuditRecord(post.getString("unit_name"), post.getString("unit_code"));
                list_client.add(auditRecord);
            }

        }
        catch (JSONException e) {
        }

        return list_client;
    }

    // Function to return Designation List Details
    public ArrayList<AuditRecord> parseDesignationList(JSONObject jsonObject) {

        ArrayList<AuditRecord> list_client = new ArrayList<AuditRecord>();
        AuditRecord auditRecord = new AuditRecord();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // The second constructor slot here holds head_email_id rather than a code, so what
                // that slot means depends on which method built the record.
                auditRecord = new AuditRecord(post.getString("designation"), post.getString("head_email_id"));
                list_client.add(auditRecord);
            }

        }
        catch (JSONException e) {
        }

        return list_client;
    }

    // Function to return employee manager details
    public BranchDetails parseUserContactDetails(JSONObject jsonObject) {

        BranchDetails branchDetails = new BranchDetails();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");
            // Only the first row's five fields are copied; an empty array leaves the BranchDetails
            // blank.
            JSONObject post = posts.getJSONObject(0);

            branchDetails.setLocationHeadName(post.getString("LocationHead_Name"));
            branchDetails.setLocationHeadMobileNo(post.getString("LocationHead_mobileno"));
            branchDetails.setLocationHeadEmailId(post.getString("LocationHead_Emailid"));
            branchDetails.setEmpName(post.getString("emp_name"));
            branchDetails.setEmpMobileNo(post.getString("emp_mobile_no"));
        }
        catch (JSONException e) {
            Log.d("JSONParser =&amp;gt; parseUserContactDetails", e.getMessage());
        }

        return branchDetails;
    }

    // Function to return field officer and admin contact details
    public BranchDetails parseFieldOfficerContacts(JSONObject jsonObject) {

        BranchDetails branchDetails = new BranchDetails();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");
            JSONObject post = posts.getJSONObject(0);

            branchDetails.setFieldOfficerName(post.getString("FIELD_OFFICER_NAME"));
            // The key is spelled FEILD_OFFICER_MOBILE_NO, unlike FIELD_OFFICER_NAME; keys match
            // exactly, so this spelling has to follow the response.
            branchDetails.setFieldOfficerMobileNo(post.getString("FEILD_OFFICER_MOBILE_NO"));
            branchDetails.setAdminName(post.getString("ADMIN_NAME"));
            branchDetails.setAdminMobileNo(post.getString("ADMIN_MOBILE_NO"));
        }
        catch (JSONException e) {
            // Logs under the same tag as parseUserContactDetails, so the two failures look alike
            // in the log.
            Log.d("JSONParser =&amp;gt; parseUserContactDetails", e.getMessage());
        }

        return branchDetails;
    }

    // Function to return employee daily conveyance details
    public ArrayList<TravelModeInfo> parseTransportModes(JSONObject jsonObject) {

        ArrayList<TravelModeInfo> list_transport = new ArrayList<TravelModeInfo>();
        TravelModeInfo travelModeInfo = new TravelModeInfo();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // The eight chk values are read as strings and passed positionally to the
                // eight-string constructor.
                travelModeInfo = new TravelModeInfo(post.getString("chkair"), post.getString("chkbus"), post.getString("chktraint1"), post.getString("chktraint2"), post.getString("chktraint3"), post.getString("chkcabtaxi"), post.getString("chkauto"), post.getString("chkownedvehicle"));
                list_transport.add(travelModeInfo);
            }
        }
        catch (JSONException e) {

        }

        return list_transport;
    }

    // Function to return field officer employee details
    public ArrayList<AttendanceRecord> parseEmployeeList(JSONObject jsonObject) {

        ArrayList<AttendanceRecord> list_employee = new ArrayList<AttendanceRecord>();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // Six fields per row in constructor order; any missing key ends the loop without
                // logging.
                AttendanceRecord record = new AttendanceRecord(post.getString("emp_code"), post.getString("emp_name"), post.getString("grade_code"), post.getString("grade_desc"), post.getString("gender"), post.getString("employee_type"));
                list_employee.add(record);
            }
        }
        catch (JSONException e) {
        }

        return list_employee;
    }

    // Function to return field officer fire documents
    public ArrayList<ImagePayload> parseFireExtinguisherList(JSONObject jsonObject) {

        ArrayList<ImagePayload> list_FireExtinguisher = new ArrayList<ImagePayload>();

        try {
            JSONArray posts = jsonObject.getJSONArray("Value");

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);
                // Six fields per row; failures are logged under FireExtinguisher and earlier rows
                // are kept.
                ImagePayload imagePayload = new ImagePayload(post.getString("emp_code"), post.getString("client_name"), post.getString("unit_name"), post.getString("type_name"), post.getString("curr_date"), post.getString("reject_reason"));
                list_FireExtinguisher.add(imagePayload);
            }

        }
        catch (JSONException e) {
            Log.d("FireExtinguisher", e.getMessage());
        }

        return list_FireExtinguisher;
    }

}
