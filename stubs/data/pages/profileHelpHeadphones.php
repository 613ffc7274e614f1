<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>Headphones profile</title></head>
<body><h3>Headphones profile</h3><p>Pair your headset, then choose which apps, callers and reminders are announced on it.</p></body></html>
