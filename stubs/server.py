"""A stand-in for the app's server (Handler1.ashx), for runs and tests.

The app cannot reach its real server here. This program answers the same requests from data it
keeps in SQLite, seeded from stubs/data.json:

    python3 stubs/server.py [--port 8099] [--data-dir DIR] [--seed FILE] [--verbose]

- POST /Handler1.ashx with {"interface": "RestAPI", "method": M, "parameters": {...}} answers
  {"Value": ...}, shaped as com.syrero.restapi_call.ResponseParser reads it.
- GET /Logs/<file> and /EMP_Images/<file> serve the PDFs and images the server has written.
- GET /store/apps/details?id=<package> is a plain stand-in for an app store's details page.

It listens on 127.0.0.1 only, over HTTPS, and prints "listening on 127.0.0.1:PORT" once it accepts
connections. Its certificate is self-signed for 127.0.0.1 and made with the openssl command the first time
a data folder is used (DIR/cert.pem); a client trusts that file. Python 3 standard library otherwise.
"""

import argparse
import base64
import binascii
import calendar
import hashlib
import html
import json
import os
import re
import secrets
import shutil
import signal
import sqlite3
import ssl
import string
import struct
import subprocess
import sys
import tempfile
import threading
import traceback
import zlib
from datetime import date, datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))

# One SQLite table per entry; data.json lists with the same name seed them.
SCHEMA = {
    "companies": "code, name",
    "departments": "no, name",
    "clients": "code, name, comp_code",
    "units": "code, client_code, name, state, lat, lon, distance, emails, branch_head_name, "
             "branch_head_mobile, branch_head_email, admin_name, admin_mobile, "
             "field_officer_name, field_officer_mobile",
    "grades": "name, hours",
    "unit_grades": "unit_code, grade",
    "employees": "code, pw_hash, name, grade, birth_date, aadhaar, comp_code, client_code, "
                 "unit_code, dept, mobile, gender, shift, joining_date, reporting_to, "
                 "police_valid_until",
    "accounts": "user_name, first_name, last_name, pw_hash, created",
    "leave_types": "id, name, max_days",
    "leave_balances": "emp_code, leave_type, balance",
    "leave_requests": "emp_code, leave_type, reporting_to, reason, balance, start_date, end_date, "
                      "days, status, status_comment, created",
    "holidays": "day, name",
    "attendance": "emp_code, day, status",
    "punches": "emp_code, day, time, kind, click, unit_lat, unit_lon, distance, address, "
               "emp_lat, emp_lon, imei, mode, image",
    "geolocations": "emp_code, lat, lon, address, created",
    "salaries": "emp_code, month, basic, hra, conveyance, special, pf, esic, pt",
    "documents": "emp_code, kind, number, image, comment, created",
    "aadhaar_scans": "emp_code, uid, name, gender, village, district, state, post_code, dob, "
                     "created",
    "fire_checks": "emp_code, client_code, unit_code, type_name, image, curr_date, reject_reason",
    "site_audits": "emp_code, client_code, unit_code, grade_name, answers, remarks, images, "
                   "address, comment, cur_date",
    "service_ratings": "emp_code, client_code, unit_code, answers, remarks, comment, created",
    "site_visits": "emp_code, client_code, unit_code, visit_date, start_time, end_time, comment",
    "recruitments": "emp_code, client_code, unit_code, grade_name, details, images, created",
    "unit_employees": "code, name, grade_code, grade_desc, gender, employee_type, supervisor",
    "tab_marks": "emp_code, emp_name, supervisor, day, in_time, in_details, in_image, "
                 "out_time, out_image",
    "travel_modes": "grade, modes",
}

# Gettravellingexpensesmode: data.json mode name -> reply key.
MODE_KEYS = {"air": "chkair", "bus": "chkbus", "train1": "chktraint1", "train2": "chktraint2",
             "train3": "chktraint3", "cab": "chkcabtaxi", "auto": "chkauto",
             "owned": "chkownedvehicle"}

# Joining_documentList: the app's seven photo slots, in order.
JOINING_KINDS = ["Joining Date Form", "Form 11", "Form 2", "Joining Aadhar Card",
                 "Bank Document", "Joining Pan Card", "Passport Photo"]

# GetEmployeeDocumentList: reply key -> document kinds that fill it, the first found wins.
DOC_SLOTS = [("original_photo", ["Employee Photo", "Passport Photo"]),
             ("original_adhar_card", ["Aadhar Card", "Joining Aadhar Card"]),
             ("emp_signature", ["Form 11"]),
             ("original_address_proof", ["Joining Date Form"]),
             ("bank_passbook", ["Bank Document"]),
             ("emp_adhar_pan", ["Pan Card", "Joining Pan Card"])]

APPROVAL_KINDS = ("Aadhar Card", "Pan Card", "Police Verification")
PENDING = "Received, pending approval"

db = None
db_lock = threading.Lock()
data_dir = ""
store = {}
verbose = False


# ---------------------------------------------------------------- helpers

def sha256_hex(value):
    return hashlib.sha256(value.encode("utf-8")).hexdigest()


def now_text():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def today_dmy():
    return date.today().strftime("%d/%m/%Y")


def text(value):
    return "" if value is None else str(value)


def arg(p, key):
    return text(p.get(key)).strip()


def digits(value):
    return re.sub(r"\D", "", value or "")


def number(value):
    try:
        value = float(value)
    except (TypeError, ValueError):
        return None
    return int(value) if value == int(value) else value


def parse_date(value):
    for fmt in ("%d/%m/%Y", "%Y-%m-%d", "%d-%m-%Y", "%d/%m/%Y/%H/%M/%S", "%d/%m/%Y %H:%M:%S",
                "%Y-%m-%d %H:%M:%S"):
        try:
            return datetime.strptime(value.strip(), fmt)
        except (ValueError, AttributeError):
            pass
    return None


def parse_month(value):
    """SELECT_DATE as the app sends it ("MM/yyyy"); also yyyy-MM. Returns (year, month)."""
    for fmt in ("%m/%Y", "%Y-%m", "%m-%Y"):
        try:
            parsed = datetime.strptime(value.strip(), fmt)
            return parsed.year, parsed.month
        except (ValueError, AttributeError):
            pass
    return None


def one(sql, *args):
    return db.execute(sql, args).fetchone()


def rows(sql, *args):
    return db.execute(sql, args).fetchall()


def insert(table, **values):
    columns = [c.strip() for c in SCHEMA[table].split(",")]
    unknown = set(values) - set(columns)
    if unknown:
        raise KeyError("%s has no column %s" % (table, ", ".join(sorted(unknown))))
    names = list(values)
    db.execute("INSERT INTO %s (%s) VALUES (%s)" % (table, ", ".join(names), ", ".join("?" * len(names))),
               [values[n] for n in names])


def employee(code):
    return one("SELECT * FROM employees WHERE code = ?", (code or "").strip().upper())


def unit(code):
    return one("SELECT * FROM units WHERE code = ?", code)


def client_name(code):
    row = one("SELECT name FROM clients WHERE code = ?", code)
    return row["name"] if row else ""


def unit_name(code):
    row = unit(code)
    return row["name"] if row else ""


def unit_of_client(client_code, unit_code):
    row = unit(unit_code)
    return row if row and row["client_code"] == client_code else None


def manager_name(emp):
    boss = employee(emp["reporting_to"]) if emp["reporting_to"] else None
    return boss["name"] if boss else ""


def image_type(data):
    if data.startswith(b"\xff\xd8\xff"):
        return ".jpg"
    if data.startswith(b"\x89PNG\r\n\x1a\n"):
        return ".png"
    if data.startswith(b"GIF8"):
        return ".gif"
    if data.startswith(b"RIFF") and data[8:12] == b"WEBP":
        return ".webp"
    return None


def save_image(encoded, stem, name=None):
    """Decodes a Base64 image into EMP_Images/ and returns its file name, or "" if it isn't one."""
    try:
        data = base64.b64decode(text(encoded))
    except (binascii.Error, ValueError):
        return ""
    ext = image_type(data)
    if not ext:
        return ""
    name = name or "%s_%s_%s%s" % (stem, datetime.now().strftime("%Y%m%d%H%M%S"),
                                   secrets.token_hex(3), ext)
    with open(os.path.join(data_dir, "EMP_Images", name), "wb") as f:
        f.write(data)
    return name


def placeholder_png(seed):
    """A small solid-colour PNG, for the images that data.json names."""
    rgb = hashlib.md5(seed.encode()).digest()[:3]
    width = height = 16
    raw = b"".join(b"\x00" + rgb * width for _ in range(height))

    def chunk(tag, body):
        return struct.pack(">I", len(body)) + tag + body + struct.pack(">I", zlib.crc32(tag + body))

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def write_pdf(name, title, lines):
    """Writes a one-page PDF 1.4 with a title and lines of text into Logs/."""
    def pdf_text(s):
        return "(" + s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ")"

    ops = ["BT", "/F1 16 Tf", "50 790 Td", pdf_text(title) + " Tj", "/F1 11 Tf", "0 -30 Td"]
    for line in lines[:44]:
        ops += [pdf_text(line) + " Tj", "0 -16 Td"]
    ops.append("ET")
    stream = "\n".join(ops).encode("latin-1", "replace")
    objects = [b"<< /Type /Catalog /Pages 2 0 R >>",
               b"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               b"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] "
               b"/Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
               b"<< /Length %d >>\nstream\n" % len(stream) + stream + b"\nendstream",
               b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"]
    out = bytearray(b"%PDF-1.4\n")
    offsets = []
    for i, body in enumerate(objects, 1):
        offsets.append(len(out))
        out += b"%d 0 obj\n" % i + body + b"\nendobj\n"
    xref = len(out)
    out += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1)
    out += b"".join(b"%010d 00000 n \n" % offset for offset in offsets)
    out += b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)
    with open(os.path.join(data_dir, "Logs", name), "wb") as f:
        f.write(out)


def employee_lines(emp):
    company = one("SELECT name FROM companies WHERE code = ?", emp["comp_code"])
    return ["Company: %s" % (company["name"] if company else ""),
            "Employee code: %s" % emp["code"],
            "Name: %s" % emp["name"],
            "Grade: %s" % emp["grade"],
            "Department: %s" % text(emp["dept"]),
            "Client / unit: %s / %s" % (client_name(emp["client_code"]), unit_name(emp["unit_code"])),
            "Date of joining: %s" % text(emp["joining_date"]),
            ""]


def attendance_summary(code, year, month):
    """Counts a month from the stored day statuses, punches, approved leaves and holidays."""
    prefix = "%04d-%02d-" % (year, month)
    marked = {r["day"]: r["status"] for r in
              rows("SELECT day, status FROM attendance WHERE emp_code = ? AND day LIKE ?", code, prefix + "%")}
    punched = {}
    for r in rows("SELECT day, time, kind FROM punches WHERE emp_code = ? AND day LIKE ? ORDER BY rowid",
                  code, prefix + "%"):
        punched.setdefault(r["day"], {}).setdefault(r["kind"], r["time"])
    if not marked and not punched:
        return None
    on_leave = set()
    for r in rows("SELECT start_date, end_date FROM leave_requests WHERE emp_code = ? AND status = '2'", code):
        start, end = parse_date(r["start_date"]), parse_date(r["end_date"])
        while start and end and start <= end:
            on_leave.add(start.date().isoformat())
            start += timedelta(days=1)
    holidays = {r["day"] for r in rows("SELECT day FROM holidays")}
    counts = dict.fromkeys("PAHLWO", 0)
    for d in range(1, calendar.monthrange(year, month)[1] + 1):
        day = date(year, month, d)
        iso = day.isoformat()
        if iso in marked:
            status = marked[iso]
        elif day > date.today():
            continue
        elif iso in punched:
            times = punched[iso]
            status = "P"
            if "in" in times and "out" in times:
                worked = datetime.strptime(times["out"], "%H:%M:%S") - datetime.strptime(times["in"], "%H:%M:%S")
                status = "H" if timedelta(0) <= worked < timedelta(hours=4) else "P"
        elif iso in on_leave:
            status = "L"
        elif iso in holidays:
            status = "O"
        elif day.weekday() == 6:
            status = "W"
        else:
            status = "A"
        counts[status if status in counts else "A"] += 1
    working = sum(counts.values()) - counts["W"] - counts["O"]
    return {"TOT_DAYS_PRESENT": str(counts["P"]), "TOT_DAYS_ABSENT": str(counts["A"]),
            "TOT_HALF_DAYS": str(counts["H"]), "TOT_LEAVES": str(counts["L"]),
            "WEEKLY_OFF": str(counts["W"]), "HOLIDAYS": str(counts["O"]),
            "TOT_WORKING_DAYS": str(working), "MONTH": "%02d" % month, "YEAR": str(year)}


def leave_balance(code, leave_name):
    opening = one("SELECT balance FROM leave_balances WHERE emp_code = ? AND leave_type = ?", code, leave_name)
    used = sum(number(r["days"]) or 0 for r in
               rows("SELECT days FROM leave_requests WHERE emp_code = ? AND leave_type = ? AND status != '3'",
                    code, leave_name))
    return (number(opening["balance"]) if opening else 0) - used


def leave_days(p):
    start, end = parse_date(arg(p, "Start_date")), parse_date(arg(p, "End_date"))
    if not start or not end or end < start:
        return None
    return (end - start).days + 1


# ---------------------------------------------------------------- methods

METHODS = {}


def method(name, fail=False):
    """Registers a handler; fail is the Value that the app's parser reads as a failure."""
    def register(func):
        METHODS[name] = (func, fail)
        return func
    return register


@method("UserAuthentication")
def user_authentication(p):
    user, sent = arg(p, "userName").upper(), arg(p, "passsword").lower()
    row = employee(user) or one("SELECT * FROM accounts WHERE user_name = ?", user)
    return bool(user and sent and row and row["pw_hash"] == sent)


@method("GetUserDetails", [])
def get_user_details(p):
    emp = employee(arg(p, "userName"))
    if emp:
        grade = one("SELECT hours FROM grades WHERE name = ?", emp["grade"])
        company = one("SELECT name FROM companies WHERE code = ?", emp["comp_code"])
        hours = grade["hours"] if grade else ""
        # REPORTING_TO is the only parsed key left for the grade's working hours, which
        # ProfileFragment saves as grade_working_hours; the two extra keys name both meanings.
        return [{"EMP_NAME": emp["name"], "EMP_CODE": emp["code"], "GRADE_CODE": emp["grade"],
                 "COMP_NAME": company["name"] if company else "", "UNIT_NAME": unit_name(emp["unit_code"]),
                 "DEPT_CODE": text(emp["dept"]), "EMP_MOBILE_NO": text(emp["mobile"]),
                 "GENDER": text(emp["gender"]), "SHIFT_TIME": text(emp["shift"]),
                 "JOINING_DATE": text(emp["joining_date"]), "BIRTH_DATE": text(emp["birth_date"]),
                 "REPORTING_TO": hours, "COMP_CODE": text(emp["comp_code"]),
                 "UNIT_CODE": text(emp["unit_code"]), "CLIENT_CODE": text(emp["client_code"]),
                 "GRADE_WORKING_HOURS": hours, "REPORTING_MANAGER": manager_name(emp)}]
    account = one("SELECT * FROM accounts WHERE user_name = ?", arg(p, "userName").upper())
    if account:
        profile = dict.fromkeys(["GRADE_CODE", "COMP_NAME", "UNIT_NAME", "DEPT_CODE", "EMP_MOBILE_NO",
                                 "GENDER", "SHIFT_TIME", "JOINING_DATE", "BIRTH_DATE", "REPORTING_TO",
                                 "COMP_CODE", "UNIT_CODE", "CLIENT_CODE"], "")
        profile.update(EMP_NAME=("%s %s" % (account["first_name"], account["last_name"])).strip(),
                       EMP_CODE=account["user_name"])
        return [profile]
    return []


@method("ForgetPassword", [])
def forget_password(p):
    emp = employee(arg(p, "emp_code"))
    born = parse_date(arg(p, "birth_day"))
    if not emp or not born or born.date().isoformat() != emp["birth_date"]:
        return []
    if not digits(arg(p, "adhar_card")) or digits(arg(p, "adhar_card")) != digits(emp["aadhaar"]):
        return []
    alphabet = string.ascii_letters + string.digits
    password = "".join(secrets.choice(alphabet) for _ in range(7)) + secrets.choice(string.digits)
    db.execute("UPDATE employees SET pw_hash = ? WHERE code = ?", (sha256_hex(password), emp["code"]))
    return [{"emp_name": emp["name"], "new_password": password}]


@method("CreateNewAccount")
def create_new_account(p):
    user, password = arg(p, "userName").upper(), text(p.get("password"))
    if not user or not password or employee(user) or one("SELECT 1 FROM accounts WHERE user_name = ?", user):
        return False
    insert("accounts", user_name=user, first_name=arg(p, "firstName"), last_name=arg(p, "lastName"),
           pw_hash=sha256_hex(password), created=now_text())
    return True


@method("GetDepartmentDetails", [])
def get_department_details(p):
    return [{"no": int(r["no"]), "name": r["name"]} for r in rows("SELECT no, name FROM departments ORDER BY no")]


@method("GetLeaveDetails", [])
def get_leave_details(p):
    emp = employee(arg(p, "userName"))
    if not emp:
        return []
    return [{"LEAVE_ID": r["id"], "LEAVE_NAME": r["name"], "REPORTING_TO": manager_name(emp)}
            for r in rows("SELECT id, name FROM leave_types ORDER BY rowid")]


@method("GetEmployeeLeaveBalance", [])
def get_employee_leave_balance(p):
    emp = employee(arg(p, "EMP_CODE"))
    kind = one("SELECT * FROM leave_types WHERE name = ? OR id = ?", arg(p, "Leave_type"), arg(p, "Leave_type"))
    if not emp or not kind:
        return []
    return [{"BALANCE_LEAVE": str(leave_balance(emp["code"], kind["name"])), "MAX_NO_OF_LEAVE": kind["max_days"]}]


@method("Employee_Leave_Apply")
def employee_leave_apply(p):
    emp = employee(arg(p, "EMP_CODE"))
    kind = one("SELECT * FROM leave_types WHERE name = ? OR id = ?", arg(p, "LeaveType"), arg(p, "LeaveType"))
    days = leave_days(p)
    if not emp or not kind or not days or not arg(p, "Reason_for_leave"):
        return False
    if days > leave_balance(emp["code"], kind["name"]):
        return False
    insert("leave_requests", emp_code=emp["code"], leave_type=kind["name"], reporting_to=arg(p, "Reporting_to"),
           reason=arg(p, "Reason_for_leave"), balance=arg(p, "Balance_leave"), start_date=arg(p, "Start_date"),
           end_date=arg(p, "End_date"), days=str(days), status="0", status_comment="", created=now_text())
    return True


@method("Houskeeping_Employee_Leave_Apply")
def houskeeping_employee_leave_apply(p):
    emp = employee(arg(p, "EMP_CODE"))
    days = leave_days(p)
    if not emp or not days or not arg(p, "Reason_for_leave"):
        return False
    insert("leave_requests", emp_code=emp["code"], leave_type="", reporting_to=arg(p, "Reporting_to"),
           reason=arg(p, "Reason_for_leave"), balance="", start_date=arg(p, "Start_date"),
           end_date=arg(p, "End_date"), days=str(days), status="0", status_comment="", created=now_text())
    return True


@method("GetHKEmployeeLeaveApplyNotification", [])
def get_hk_employee_leave_apply_notification(p):
    emp = employee(arg(p, "EMP_CODE"))
    if not emp:
        return []
    return [{"emp_name": emp["name"], "client_name": client_name(emp["client_code"]),
             "unit_name": unit_name(emp["unit_code"]), "grade_code": emp["grade"],
             "from_date": r["start_date"], "to_date": r["end_date"], "no_of_days": r["days"],
             "leave_reason": r["reason"], "leave_status": r["status"], "status_comment": text(r["status_comment"])}
            for r in rows("SELECT * FROM leave_requests WHERE emp_code = ? AND status = ? ORDER BY rowid",
                          emp["code"], arg(p, "leave_status"))]


@method("GetAttendanceDetails", [])
def get_attendance_details(p):
    emp = employee(arg(p, "EMP_CODE"))
    month = parse_month(arg(p, "SELECT_DATE"))
    summary = attendance_summary(emp["code"], *month) if emp and month else None
    return [summary] if summary else []


@method("Employee_Attendance_Apply_New")
def employee_attendance_apply_new(p):
    emp = employee(arg(p, "emp_code"))
    click = arg(p, "attendances_click")
    kind = "in" if "intime" in click.lower() else "out" if "outtime" in click.lower() else None
    if not emp or not kind:
        return False
    mode = arg(p, "indicate_offline_online") or "Online"
    when = datetime.now()
    if mode.lower().startswith("off") and parse_date(arg(p, "offline_date")):
        when = parse_date(arg(p, "offline_date"))
    insert("punches", emp_code=emp["code"], day=when.date().isoformat(), time=when.strftime("%H:%M:%S"),
           kind=kind, click=click, unit_lat=arg(p, "unit_unitlatitude"), unit_lon=arg(p, "unit_unitlongtitude"),
           distance=arg(p, "unit_distance"), address=arg(p, "unit_empaddress"), emp_lat=arg(p, "unit_emplatitude"),
           emp_lon=arg(p, "unit_emplongtitude"), imei=arg(p, "mobile_imei"), mode=mode[:20],
           image=save_image(p.get("Upload_Image_base64"), "%s_attendance_%s" % (emp["code"], kind)))
    return True


@method("Getunit_Lattitude_Longtitude_Distance", [])
def get_unit_latitude_longitude_distance(p):
    emp = employee(arg(p, "EMP_CODE"))
    place = unit(emp["unit_code"]) if emp else None
    if not place:
        return []
    return [{"UNIT_LATTITUDE": place["lat"], "UNIT_LONGTITUDE": place["lon"], "UNIT_DISTANCE": place["distance"]}]


@method("Employee_geolocation_lat_long")
def employee_geolocation_lat_long(p):
    emp = employee(arg(p, "emp_code"))
    if not emp or number(arg(p, "emp_latitude")) is None or number(arg(p, "emp_longtitude")) is None:
        return False
    insert("geolocations", emp_code=emp["code"], lat=arg(p, "emp_latitude"), lon=arg(p, "emp_longtitude"),
           address=arg(p, "current_address"), created=now_text())
    return True


@method("GetSalaryData")
def get_salary_data(p):
    emp = employee(arg(p, "EMP_CODE"))
    month = parse_month(arg(p, "SELECT_DATE"))
    if not emp or not month:
        return False
    pay = one("SELECT * FROM salaries WHERE emp_code = ? AND month = ?", emp["code"], "%04d-%02d" % month)
    if not pay:
        return False
    earnings = [("Basic", pay["basic"]), ("HRA", pay["hra"]), ("Conveyance", pay["conveyance"]),
                ("Special allowance", pay["special"])]
    deductions = [("Provident fund", pay["pf"]), ("ESIC", pay["esic"]), ("Professional tax", pay["pt"])]
    gross = sum(number(v) or 0 for _, v in earnings)
    deducted = sum(number(v) or 0 for _, v in deductions)
    lines = employee_lines(emp)
    summary = attendance_summary(emp["code"], *month)
    if summary:
        lines += ["Days present: %s, half days: %s, leaves: %s, working days: %s" % (
            summary["TOT_DAYS_PRESENT"], summary["TOT_HALF_DAYS"], summary["TOT_LEAVES"],
            summary["TOT_WORKING_DAYS"]), ""]
    lines += ["Earnings"] + ["    %-24s Rs. %s" % (k, v) for k, v in earnings]
    lines += ["    %-24s Rs. %s" % ("Gross earnings", gross), "", "Deductions"]
    lines += ["    %-24s Rs. %s" % (k, v) for k, v in deductions]
    lines += ["    %-24s Rs. %s" % ("Total deductions", deducted), "", "Net pay: Rs. %s" % (gross - deducted)]
    title = "Salary slip for %s %d" % (calendar.month_name[month[1]], month[0])
    write_pdf("%s_%02d_%04d.pdf" % (emp["code"], month[1], month[0]), title, lines)
    return True


@method("GetPoliceVerification")
def get_police_verification(p):
    emp = employee(arg(p, "EMP_CODE"))
    if not emp:
        return False
    lines = employee_lines(emp) + [
        "Date of birth: %s" % text(emp["birth_date"]),
        "Gender: %s" % text(emp["gender"]),
        "Mobile: %s" % text(emp["mobile"]),
        "Aadhaar number: XXXX XXXX %s" % digits(emp["aadhaar"])[-4:],
        "Current verification valid until: %s" % (text(emp["police_valid_until"]) or "not verified"),
        "", "Permanent address: ____________________________________________",
        "Police station: _______________________________________________",
        "Previous employers (last 5 years): _____________________________",
        "", "I declare that the above particulars are true.",
        "", "Signature of employee: ______________    Date: ____________"]
    write_pdf("%s_Police_verification.pdf" % emp["code"], "Police Verification Form", lines)
    return True


@method("GetUniform_form")
def get_uniform_form(p):
    emp = employee(arg(p, "EMP_CODE"))
    if not emp:
        return False
    items = ["Shirt (size)", "Trouser (waist / length)", "Shoes (size)", "Socks (pairs)", "Belt", "Cap",
             "Identity card holder"]
    lines = employee_lines(emp) + ["Shift: %s" % text(emp["shift"]), "", "Uniform items for %s:" % emp["grade"]]
    lines += ["    %-28s ____________" % item for item in items]
    lines += ["", "Received the above items in good condition.",
              "", "Signature of employee: ______________    Date: ____________"]
    write_pdf("%s_Employee_Uniform.pdf" % emp["code"], "Employee Uniform Form", lines)
    return True


def store_document(p, code_key, kind, number_value="", name=None):
    emp = employee(arg(p, code_key))
    if not emp:
        return False
    image = save_image(p.get("Upload_Image_base64"), "%s_%s" % (emp["code"], kind.lower().replace(" ", "_")), name)
    if not image:
        return False
    insert("documents", emp_code=emp["code"], kind=kind, number=number_value, image=image,
           comment=PENDING if kind in APPROVAL_KINDS else "", created=now_text())
    return True


@method("Police_verification_image_upload")
def police_verification_image_upload(p):
    return store_document(p, "EMP_CODE", "Police Verification")


@method("Employee_adhar_card_image_send")
def employee_adhar_card_image_send(p):
    if len(digits(arg(p, "adhar_no"))) not in (12, 16):
        return False
    return store_document(p, "EMP_CODE", "Aadhar Card", digits(arg(p, "adhar_no")))


@method("Employee_pan_card_image_send")
def employee_pan_card_image_send(p):
    pan = arg(p, "pan_no").upper()
    if not re.fullmatch(r"[A-Z0-9]{10}", pan):
        return False
    return store_document(p, "EMP_CODE", "Pan Card", pan)


@method("Employee_photo_image_send")
def employee_photo_image_send(p):
    # ProfileFragment reads the profile photo from /EMP_Images/<code>_20.PNG.
    return store_document(p, "EMP_CODE", "Employee Photo", name="%s_20.PNG" % arg(p, "EMP_CODE").upper())


@method("Employee_woring_image_send")
def employee_working_image_send(p):
    return store_document(p, "EMP_CODE", "Working Image")


@method("Employee_adhar_card_scanning_details")
def employee_adhar_card_scanning_details(p):
    emp = employee(arg(p, "EMP_CODE"))
    if not emp or not digits(arg(p, "scan_uid")):
        return False
    insert("aadhaar_scans", emp_code=emp["code"], uid=arg(p, "scan_uid"), name=arg(p, "scan_name"),
           gender=arg(p, "scan_gender"), village=arg(p, "scan_villageTehsil"), district=arg(p, "scan_district"),
           state=arg(p, "scan_state"), post_code=arg(p, "scan_postCode"), dob=arg(p, "scan_dobrith"),
           created=now_text())
    return True


@method("GetAdharPolicePanApprovedComment", [])
def get_adhar_police_pan_approved_comment(p):
    emp = employee(arg(p, "userName"))
    if not emp:
        return []
    sql = "SELECT kind, comment FROM documents WHERE emp_code = ? AND kind IN (?, ?, ?) ORDER BY rowid"
    result = []
    for r in rows(sql, emp["code"], *APPROVAL_KINDS):
        valid = text(emp["police_valid_until"]) if r["kind"] == "Police Verification" else ""
        result.append({"emp_name": emp["name"], "image_name": r["kind"], "comments": text(r["comment"]),
                       "police_verification_End_date": valid})
    return result


@method("GetPoliceValidDate", [])
def get_police_valid_date(p):
    emp = employee(arg(p, "userName"))
    if not emp:
        return []
    # dd/MM/yyyy, or "" when there is none: ProfileFragment parses it with that pattern.
    return [{"emp_name": emp["name"], "police_verification_End_date": text(emp["police_valid_until"])}]


@method("Employee_fire_extinguisher_image_send")
def employee_fire_extinguisher_image_send(p):
    emp = employee(arg(p, "EMP_CODE"))
    kind = arg(p, "type_extinguisher")
    if not emp or not kind or kind.startswith("Select"):
        return False
    image = save_image(p.get("Upload_Image_base64"), "%s_fire_extinguisher" % emp["code"])
    if not image:
        return False
    insert("fire_checks", emp_code=emp["code"], client_code=emp["client_code"], unit_code=emp["unit_code"],
           type_name=kind, image=image, curr_date=today_dmy(), reject_reason="")
    return True


@method("GetFireExtinguisherNotification", [])
def get_fire_extinguisher_notification(p):
    return [{"emp_code": r["emp_code"], "client_name": client_name(r["client_code"]),
             "unit_name": unit_name(r["unit_code"]), "type_name": r["type_name"], "curr_date": r["curr_date"],
             "reject_reason": text(r["reject_reason"])}
            for r in rows("SELECT * FROM fire_checks WHERE emp_code = ? ORDER BY rowid",
                          arg(p, "EMP_CODE").upper())]


@method("GetClientList", [])
def get_client_list(p):
    emp = employee(arg(p, "userName"))
    if not emp:
        return []
    return [{"client_name": r["name"], "client_code": r["code"]}
            for r in rows("SELECT * FROM clients WHERE comp_code = ? ORDER BY name", emp["comp_code"])]


@method("GetClientUnitList", [])
def get_client_unit_list(p):
    if not employee(arg(p, "userName")):
        return []
    return [{"unit_name": r["name"], "unit_code": r["code"]}
            for r in rows("SELECT * FROM units WHERE client_code = ? ORDER BY name", arg(p, "client_code"))]


@method("GetClientUnitGradeList", [])
def get_client_unit_grade_list(p):
    place = unit_of_client(arg(p, "client_code"), arg(p, "unit_code"))
    if not place:
        return []
    # head_email_id carries the unit's e-mail addresses, comma-separated; SiteAudit shows them.
    return [{"designation": r["grade"], "head_email_id": text(place["emails"])}
            for r in rows("SELECT grade FROM unit_grades WHERE unit_code = ? ORDER BY rowid", place["code"])]


@method("site_audio_data")
def site_audio_data(p):
    emp = employee(arg(p, "emp_code"))
    place = unit_of_client(arg(p, "client_code"), arg(p, "unit_code"))
    if not emp or not place or not arg(p, "grade_name"):
        return False
    answers = [arg(p, "ques_%d_ans" % i) for i in range(1, 7)]
    images = {}
    for i in range(1, 7):
        name = save_image(p.get("ques_image_%d" % i), "%s_site_audit_%d" % (emp["code"], i))
        if name:
            images[arg(p, "ques_path_%d" % i) or "question_%d" % i] = name
    insert("site_audits", emp_code=emp["code"], client_code=place["client_code"], unit_code=place["code"],
           grade_name=arg(p, "grade_name"), answers=json.dumps(answers), remarks=arg(p, "remarks"),
           images=json.dumps(images), address=arg(p, "current_address"),
           comment=arg(p, "remarks") or "Audit received: " + ", ".join(answers), cur_date=today_dmy())
    return True


@method("service_quality_rating_data")
def service_quality_rating_data(p):
    emp = employee(arg(p, "emp_code"))
    place = unit_of_client(arg(p, "client_code"), arg(p, "unit_code"))
    if not emp or not place:
        return False
    answers = [arg(p, "quesservice_%d_ans" % i) for i in range(1, 11)]
    summary = "Ratings: " + ", ".join(answers)
    insert("service_ratings", emp_code=emp["code"], client_code=place["client_code"], unit_code=place["code"],
           answers=json.dumps(answers), remarks=arg(p, "remarks"),
           comment=summary + ("; " + arg(p, "remarks") if arg(p, "remarks") else ""), created=now_text())
    return True


@method("GetSuiteAuditComment", [])
def get_suite_audit_comment(p):
    return [{"emp_code": r["emp_code"], "client_name": client_name(r["client_code"]),
             "unit_name": unit_name(r["unit_code"]), "grade_name": r["grade_name"], "comment": text(r["comment"]),
             "cur_date": r["cur_date"]}
            for r in rows("SELECT * FROM site_audits WHERE emp_code = ? ORDER BY rowid",
                          arg(p, "userName").upper())]


@method("GetServiceRatingComment", [])
def get_service_rating_comment(p):
    return [{"emp_code": r["emp_code"], "client_name": client_name(r["client_code"]),
             "unit_name": unit_name(r["unit_code"]), "comment": text(r["comment"])}
            for r in rows("SELECT * FROM service_ratings WHERE emp_code = ? ORDER BY rowid",
                          arg(p, "userName").upper())]


@method("GetOperationSiteauditschedule", [])
def get_operation_siteauditschedule(p):
    result = []
    for r in rows("SELECT * FROM site_visits WHERE emp_code = ? ORDER BY rowid", arg(p, "userName").upper()):
        place = unit(r["unit_code"])
        result.append({"emp_code": r["emp_code"], "client_name": client_name(r["client_code"]),
                       "state": text(place["state"]) if place else "", "unit_name": unit_name(r["unit_code"]),
                       "operation_date": r["visit_date"], "start_time": r["start_time"],
                       "end_time": r["end_time"], "comment": text(r["comment"])})
    return result


@method("new_employee_requirement_form")
def new_employee_requirement_form(p):
    emp = employee(arg(p, "emp_code"))
    place = unit_of_client(arg(p, "client_code"), arg(p, "unit_code"))
    born = parse_date(arg(p, "dob"))
    if not emp or not place or not arg(p, "employee_name") or not born:
        return False
    today = date.today()
    age = today.year - born.year - ((today.month, today.day) < (born.month, born.day))
    if age < 18 or len(digits(arg(p, "adhar_no"))) not in (12, 16):
        return False
    fields = ["grade_name", "employee_name", "father_name", "dob", "gender", "doj", "blood_group",
              "working_hours", "address", "mobile_no", "bank_holder_name", "account_no", "branch_name",
              "ifsc_code", "adhar_no"]
    images = {}
    for kind in ("adhar", "emp", "police", "bankbook"):
        name = save_image(p.get("%s_image" % kind), "%s_recruit_%s" % (emp["code"], kind))
        if name:
            images[arg(p, "%s_imgpath" % kind) or kind] = name
    insert("recruitments", emp_code=emp["code"], client_code=place["client_code"], unit_code=place["code"],
           grade_name=arg(p, "grade_name"), details=json.dumps({f: arg(p, f) for f in fields}),
           images=json.dumps(images), created=now_text())
    return True


@method("Joining_documentList")
def joining_document_list(p):
    emp = employee(arg(p, "emp_code"))
    if not emp or any(not arg(p, "ques_image_%d" % i) for i in range(1, 7)):
        return False
    for i, kind in enumerate(JOINING_KINDS, 1):
        name = save_image(p.get("ques_image_%d" % i), "%s_joining_%d" % (emp["code"], i))
        if name:
            insert("documents", emp_code=emp["code"], kind=kind, number=arg(p, "ques_path_%d" % i),
                   image=name, comment="", created=now_text())
        elif i <= 6:
            return False
    return True


@method("GetEmployeeDocumentList", [])
def get_employee_document_list(p):
    code = arg(p, "emp_code").upper()
    latest = {r["kind"]: r["image"] for r in
              rows("SELECT kind, image FROM documents WHERE emp_code = ? ORDER BY rowid", code)}
    if not latest:
        return []
    return [{key: next((latest[k] for k in kinds if latest.get(k)), "") for key, kinds in DOC_SLOTS}]


@method("GetTabEmployeeAttendancesDetails", [])
def get_tab_employee_attendances_details(p):
    return [{"emp_code": r["code"], "emp_name": r["name"], "grade_code": r["grade_code"],
             "grade_desc": r["grade_desc"], "gender": r["gender"], "employee_type": r["employee_type"]}
            for r in rows("SELECT * FROM unit_employees WHERE supervisor = ? ORDER BY name",
                          arg(p, "super_emp_code").upper())]


@method("TABEmployeeattendances_send")
def tab_employee_attendances_send(p):
    supervisor = employee(arg(p, "SupervisorEmpCode"))
    code = arg(p, "EmpCode").upper() or arg(p, "EmpName")
    today = date.today().isoformat()
    if not supervisor or not code:
        return False
    if one("SELECT 1 FROM tab_marks WHERE emp_code = ? AND day = ?", code, today):
        return False
    checks = ["EmpDesignation", "EmpDesignation_code", "EmpShift", "Emppunctuality", "Empuniforms", "Empcap",
              "Empshoes", "Empbelt", "Empidcard", "Empshaving", "Emphairs", "Empnails", "Empbriefing",
              "Empremarks", "Emp_location"]
    insert("tab_marks", emp_code=code, emp_name=arg(p, "EmpName"), supervisor=supervisor["code"], day=today,
           in_time=datetime.now().strftime("%H:%M:%S"), in_details=json.dumps({k: arg(p, k) for k in checks}),
           in_image=save_image(p.get("Emp_intimeimage"), "%s_tab_in" % code), out_time="", out_image="")
    return True


@method("TABEmployeeattendances_outtimeMark")
def tab_employee_attendances_outtime_mark(p):
    code = arg(p, "EmpCode").upper() or arg(p, "EmpName")
    mark = one("SELECT rowid FROM tab_marks WHERE emp_code = ? AND day = ? AND out_time = ''",
               code, date.today().isoformat())
    if not mark:
        return False
    db.execute("UPDATE tab_marks SET out_time = ?, out_image = ? WHERE rowid = ?",
               (datetime.now().strftime("%H:%M:%S"), save_image(p.get("Emp_outimage"), "%s_tab_out" % code),
                mark["rowid"]))
    return True


@method("GetUserContactDetails", [])
def get_user_contact_details(p):
    place = unit_of_client(arg(p, "client_code"), arg(p, "unit_code"))
    if not place or not employee(arg(p, "userName")):
        return []
    return [{"LocationHead_Name": text(place["branch_head_name"]),
             "LocationHead_mobileno": text(place["branch_head_mobile"]),
             "LocationHead_Emailid": text(place["branch_head_email"]),
             "emp_name": text(place["admin_name"]), "emp_mobile_no": text(place["admin_mobile"])}]


@method("GetUserContactFieldDetails", [])
def get_user_contact_field_details(p):
    emp = employee(arg(p, "emp_code"))
    place = unit(emp["unit_code"]) if emp else None
    if not place:
        return []
    return [{"FIELD_OFFICER_NAME": text(place["field_officer_name"]),
             "FEILD_OFFICER_MOBILE_NO": text(place["field_officer_mobile"]),
             "ADMIN_NAME": text(place["admin_name"]), "ADMIN_MOBILE_NO": text(place["admin_mobile"])}]


@method("Gettravellingexpensesmode", [])
def get_travelling_expenses_mode(p):
    emp = employee(arg(p, "userName"))
    row = one("SELECT modes FROM travel_modes WHERE grade = ?", emp["grade"]) if emp else None
    if not row:
        return []
    allowed = row["modes"].split()
    return [{key: "1" if mode in allowed else "0" for mode, key in MODE_KEYS.items()}]


def call(body):
    """Runs one Handler1.ashx request and returns the reply object."""
    try:
        request = json.loads(body.decode("utf-8") or "{}")
        name = request.get("method")
        params = request.get("parameters") or {}
        if not isinstance(params, dict):
            params = {}
    except (ValueError, AttributeError) as error:
        return {"Value": False, "Error": "bad request: %s" % error}
    if request.get("interface") != "RestAPI" or name not in METHODS:
        return {"Value": False, "Error": "unknown interface or method: %s" % name}
    func, fail = METHODS[name]
    with db_lock:
        try:
            value = func(params)
            db.commit()
            return {"Value": value}
        except Exception as error:
            db.rollback()
            traceback.print_exc(file=sys.stderr)
            return {"Value": list(fail) if isinstance(fail, list) else fail, "Error": str(error)}


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    server_version = "StubServer/1.0"

    def reply(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length > 0 else b""
        if urlsplit(self.path).path.rstrip("/").lower() != "/handler1.ashx":
            return self.reply(404, b'{"Value": false, "Error": "not found"}', "application/json")
        self.reply(200, json.dumps(call(body)).encode("utf-8"), "application/json; charset=utf-8")

    def do_GET(self):
        url = urlsplit(self.path)
        parts = [unquote(part) for part in url.path.split("/") if part]
        if len(parts) == 2 and parts[0].lower() in ("logs", "emp_images"):
            return self.serve_file("Logs" if parts[0].lower() == "logs" else "EMP_Images", parts[1])
        if parts == ["store", "apps", "details"]:
            return self.serve_store(parse_qs(url.query).get("id", [""])[0])
        self.reply(404, b"not found\n", "text/plain")

    do_HEAD = do_GET

    def serve_file(self, folder, name):
        path = os.path.join(data_dir, folder, name)
        if name != os.path.basename(name) or name.startswith(".") or "\\" in name or not os.path.isfile(path):
            return self.reply(404, b"not found\n", "text/plain")
        with open(path, "rb") as f:
            data = f.read()
        kind = {".jpg": "image/jpeg", ".png": "image/png", ".gif": "image/gif", ".webp": "image/webp"}
        content_type = "application/pdf" if data.startswith(b"%PDF") else kind.get(image_type(data),
                                                                                    "application/octet-stream")
        self.reply(200, data, content_type)

    def serve_store(self, package):
        if package not in store:
            return self.reply(404, b"<html><body>Item not found.</body></html>\n", "text/html; charset=utf-8")
        page = ("<!DOCTYPE html>\n<html><head><title>%s - app details</title></head>\n<body>\n"
                "<h1>%s</h1>\n<div>Current Version <span itemprop=\"softwareVersion\">%s</span></div>\n"
                "</body></html>\n") % (html.escape(package), html.escape(package), html.escape(store[package]))
        self.reply(200, page.encode("utf-8"), "text/html; charset=utf-8")

    def log_message(self, fmt, *args):
        if verbose:
            sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))


class Server(ThreadingHTTPServer):
    allow_reuse_address = True
    daemon_threads = True


# ---------------------------------------------------------------- start

def seed(data):
    for table in SCHEMA:
        for row in data.get(table, []):
            row = dict(row)
            if table == "employees":
                row["pw_hash"] = sha256_hex(row.pop("password"))
            if table == "units":
                row["emails"] = ",".join(row.get("emails", []))
            if table == "travel_modes":
                row["modes"] = " ".join(row.get("modes", []))
            if table == "documents" and row.get("image"):
                path = os.path.join(data_dir, "EMP_Images", row["image"])
                if not os.path.exists(path):
                    with open(path, "wb") as f:
                        f.write(placeholder_png(row["image"]))
            insert(table, **row)
    for code, months in data.get("attendance_months", {}).items():
        for month, letters in months.items():
            year, month_no = (int(x) for x in month.split("-"))
            letters = letters.replace(" ", "")
            if len(letters) != calendar.monthrange(year, month_no)[1]:
                raise ValueError("attendance_months %s %s: %d days given" % (code, month, len(letters)))
            for day, status in enumerate(letters, 1):
                insert("attendance", emp_code=code, day="%s-%02d" % (month, day), status=status)
    db.commit()


def main():
    global db, data_dir, store, verbose
    parser = argparse.ArgumentParser(description="Stand-in for the app's server, for runs and tests.")
    parser.add_argument("--port", type=int, default=8099, help="port on 127.0.0.1 (default 8099, 0: any free)")
    parser.add_argument("--data-dir", help="folder for the SQLite data and files (default: a new temporary folder)")
    parser.add_argument("--seed", default=os.path.join(HERE, "data.json"), help="seed file (default: data.json)")
    parser.add_argument("--verbose", action="store_true", help="log each request to stderr")
    options = parser.parse_args()
    verbose = options.verbose
    temporary = not options.data_dir
    data_dir = tempfile.mkdtemp(prefix="stub-server-") if temporary else os.path.abspath(options.data_dir)
    for folder in ("Logs", "EMP_Images"):
        os.makedirs(os.path.join(data_dir, folder), exist_ok=True)
    with open(options.seed, encoding="utf-8") as f:
        data = json.load(f)
    store = data.get("store", {})
    db_path = os.path.join(data_dir, "server.db")
    fresh = not os.path.exists(db_path)
    db = sqlite3.connect(db_path, check_same_thread=False)
    db.row_factory = sqlite3.Row
    for table, columns in SCHEMA.items():
        db.execute("CREATE TABLE IF NOT EXISTS %s (%s)" % (table, columns))
    if fresh:
        seed(data)

    server = Server(("127.0.0.1", options.port), Handler)
    cert, key = os.path.join(data_dir, "cert.pem"), os.path.join(data_dir, "key.pem")
    if not os.path.exists(cert):
        subprocess.run(["openssl", "req", "-x509", "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:prime256v1",
                        "-nodes", "-days", "3650", "-subj", "/CN=127.0.0.1",
                        "-addext", "subjectAltName=IP:127.0.0.1,DNS:localhost", "-keyout", key, "-out", cert],
                       check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
        db.close()
        if temporary:
            shutil.rmtree(data_dir, ignore_errors=True)


if __name__ == "__main__":
    main()
