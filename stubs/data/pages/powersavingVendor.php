<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>Battery optimisation ({vendor})</title></head>
<body><h3>Battery optimisation ({vendor})</h3><p>Exclude the app from battery optimisation in the system settings of your {vendor} phone, so the service keeps running.</p></body></html>
